package com.beltarel.base.ui.task;

import android.content.DialogInterface;
import android.content.Intent;

import com.beltarel.base.ui.contacts.ContactChooseActivity;
import com.beltarel.base.ui.deals.DealBaseActivity;
import com.beltarel.base.ui.leads.LeadBaseActivity;
import com.beltarel.base.util.device.AndroidUtils;

/**
 * Handles the items of R.array.task_for. The chooser answers in
 * TaskEditActivity.onActivityResult (request 1000 with "type", "contactId" and "name"; 1002 and
 * 1003, from the deal and lead lists started for result, with "id" and "name").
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
            case 1:
                activity.startActivityForResult(new Intent(activity, DealBaseActivity.class), 1002);
                break;
            case 2:
                activity.startActivityForResult(new Intent(activity, LeadBaseActivity.class), 1003);
                break;
            default:
                break;
        }
    }
}
