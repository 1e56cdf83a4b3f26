/*
 * Opens the province picker at level 1 only when the trimmed country text ends with the
 * Chinese-character literal or equals China in any letter case. Any other country text shows a
 * short toast with the country error string.
 */
package com.beltarel.base.ui.contacts;

import android.view.View;
import android.widget.Toast;

import com.beltarel.base.R;

class CountryCheckClickListener implements View.OnClickListener
{
    CountryCheckClickListener(ContactEditActivity activity)
    {
        this.activity = activity;
    }

    final ContactEditActivity activity;

    @Override
    public void onClick(View v)
    {
        String country = activity.countryButton.getText().toString().trim();
        if (country.endsWith("中国") || country.equalsIgnoreCase("China"))
        {
            activity.showAddressPicker(1);
        } else
        {
            Toast.makeText(activity, activity.getResources().getString(R.string.address_error_tip_country), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
