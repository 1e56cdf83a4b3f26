/*
 * Opens the province picker after the country dialog is confirmed. This happens only if the button
 * text exactly equals the Chinese-character literal or China, matched case-sensitively and without
 * trimming. The dialog closes in either case.
 */
package com.beltarel.base.ui.contacts;

import android.content.DialogInterface;

class CountryConfirmClickListener implements DialogInterface.OnClickListener
{
    CountryConfirmClickListener(ContactEditActivity activity)
    {
        this.activity = activity;
    }

    final ContactEditActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (activity.countryButton.getText().toString().equals("中国") || activity.countryButton.getText().toString().equals("China"))
        {
            activity.showAddressPicker(1);
        }
        dialog.dismiss();
    }
}
