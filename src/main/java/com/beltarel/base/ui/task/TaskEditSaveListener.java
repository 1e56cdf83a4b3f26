package com.beltarel.base.ui.task;

import android.content.DialogInterface;

/**
 * Positive button of the delete confirmation: deletes the task and closes the editor.
 */
class TaskEditSaveListener implements DialogInterface.OnClickListener {
    final TaskEditActivity activity;

    TaskEditSaveListener(TaskEditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteTask();
        activity.finish();
    }
}
