/*
 * Stores the tapped row of the period list in selectedPeriodIndex without closing the dialog, so
 * ContactEditOkListener can apply it on confirm.
 */
package com.beltarel.base.ui.contacts;

import android.content.DialogInterface;

class SelectedIndexClickListener implements DialogInterface.OnClickListener
{
    SelectedIndexClickListener(ContactEditActivity activity)
    {
        this.activity = activity;
    }

    final ContactEditActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.selectedPeriodIndex = which;
    }
}
