/*
 * Applies the chosen contact period. A which value of 0 clears the period text; any other value
 * uses selectedPeriodIndex, stored earlier by SelectedIndexClickListener, as an index into the
 * period list. The dialog is then dismissed.
 */
package com.beltarel.base.ui.contacts;

import android.content.DialogInterface;

import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.EntityCache;

class ContactEditOkListener implements DialogInterface.OnClickListener
{
    final ContactEditActivity activity;

    ContactEditOkListener(ContactEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ConsoleLogger.logString("EditContactActivity", "click ok ");
        if (which == 0)
        {
            activity.setPeriodText("");
        } else
        {
            activity.setPeriodText(EntityCache.getContactPeriodTimes()[activity.selectedPeriodIndex]);
        }
        dialog.dismiss();
    }
}
