/*
 * Accepts the end date of a contact period only if it is not earlier than currentPeriodStart. An
 * earlier date shows a long toast and leaves the end date and its button unchanged.
 */
package com.beltarel.base.ui.contacts;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.beltarel.base.R;
import com.beltarel.base.util.DateUtil;

import java.util.Calendar;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final ContactEditActivity activity;

    EndDateSetListener(ContactEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set, so this calendar keeps the current time of day when it
        // is compared with the start instant.
        calendar.set(year, month, day);
        if (calendar.getTimeInMillis() < activity.currentPeriodStart.getTimeInMillis())
        {
            Toast.makeText(activity, R.string.contact_end_bigger_than_today, Toast.LENGTH_LONG).show();
        } else
        {
            activity.currentPeriodEnd.set(year, month, day);
            // The end date is stored on the activity before being shown, and the button shows the
            // date only.
            activity.periodEndButton.setText(DateUtil.dateOnlyFormat.format(activity.currentPeriodEnd.getTime()));
        }
    }
}
