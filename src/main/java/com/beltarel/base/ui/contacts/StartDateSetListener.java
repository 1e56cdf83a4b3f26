/*
 * Stores the picked start date in currentPeriodStart and shows it on the start button. No range
 * check is made here; EndDateSetListener later rejects end dates earlier than this start.
 */
package com.beltarel.base.ui.contacts;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.beltarel.base.util.DateUtil;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final ContactEditActivity activity;

    StartDateSetListener(ContactEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        activity.currentPeriodStart.set(year, month, day);
        activity.periodStartButton.setText(DateUtil.dateOnlyFormat.format(activity.currentPeriodStart.getTime()));
    }
}
