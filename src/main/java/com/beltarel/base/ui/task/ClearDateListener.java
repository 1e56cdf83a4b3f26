/*
 * Used as the OK button of the hour picker: it redraws the date and hour buttons from the
 * activity's current dueCalendar.
 */
package com.beltarel.base.ui.task;

import android.content.DialogInterface;

class ClearDateListener implements DialogInterface.OnClickListener {
    final TaskEditActivity activity;

    ClearDateListener(TaskEditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.updateDateAndHourText();
    }
}
