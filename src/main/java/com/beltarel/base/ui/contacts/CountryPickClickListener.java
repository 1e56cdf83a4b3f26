/*
 * Puts the tapped country from EntityCache.getCountries() into the country button at the same
 * index. Item 0 clears the button instead of showing the first array entry.
 */
package com.beltarel.base.ui.contacts;

import android.content.DialogInterface;

import com.beltarel.base.util.EntityCache;

class CountryPickClickListener implements DialogInterface.OnClickListener
{
    CountryPickClickListener(ContactEditActivity activity)
    {
        this.activity = activity;
    }

    final ContactEditActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == 0)
        {
            activity.countryButton.setText("");
        } else
        {
            activity.countryButton.setText(EntityCache.getCountries()[which]);
        }
    }
}
