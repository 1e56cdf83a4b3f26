/*
 * Single-choice listener for the hour picker that writes the tapped item index straight into
 * dueCalendar.
 */
package com.beltarel.base.ui.task;

import android.content.DialogInterface;

import java.util.Calendar;

class HourPickListener implements DialogInterface.OnClickListener {
    final TaskEditActivity activity;

    HourPickListener(TaskEditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Assumes item index equals hour of day (0 to 23) and that showHourPicker already created
        // dueCalendar.
        activity.dueCalendar.set(Calendar.HOUR_OF_DAY, which);
    }
}
