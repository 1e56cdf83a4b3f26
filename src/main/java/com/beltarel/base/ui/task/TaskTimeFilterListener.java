package com.beltarel.base.ui.task;

import android.content.DialogInterface;

class TaskTimeFilterListener implements DialogInterface.OnClickListener {
    final TasksFragment fragment;

    TaskTimeFilterListener(TasksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Position 0 ("all") removes the due-day filter; any other position is stored as the
        // index into tasks_due_date_filters. The dialog's OK button then reloads the list.
        if (which == 0) {
            this.fragment.filters.remove("time");
        } else {
            this.fragment.filters.put("time", which);
        }
    }
}
