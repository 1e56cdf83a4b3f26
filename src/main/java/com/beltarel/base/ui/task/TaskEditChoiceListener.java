package com.beltarel.base.ui.task;

import android.content.DialogInterface;

import com.beltarel.base.ui.contacts.ContactChooseActivity;
import com.beltarel.base.util.device.AndroidUtils;

/**
 * Handles the items of R.array.task_for. The chooser answers in
 * TaskEditActivity.onActivityResult (request 1000 with "type", "contactId" and "name").
 */
class TaskEditChoiceListener implements DialogInterface.OnClickListener {
    final TaskEditActivity activity;

    TaskEditChoiceListener(TaskEditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AndroidUtils.hideKeyboard(activity, activity.dealOrContactButton);
        switch (which) {
            case 0:
                // Person or company: pick mode 1 of the contact list.
                ContactChooseActivity.startContactChooser(activity, 1);
                break;
            default:
                break;
        }
    }
}
