/*
 * Click handler that opens address picker type 1 only for an accepted country and otherwise shows
 * the country-error toast.
 */
package com.beltarel.base.ui.leads;

import android.view.View;
import android.widget.Toast;

import com.beltarel.base.R;

class CountryCheckClickListener implements View.OnClickListener {
    final LeadEditActivity activity;
    
    CountryCheckClickListener(LeadEditActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(View view) {
        String text = activity.countryButton.getText().toString().trim();
        // The text is trimmed and "China" is matched ignoring case, so " china " passes; text
        // ending with the fixed suffix passes too.
        if (!text.endsWith("\ufffd\u0439\ufffd") && !text.equalsIgnoreCase("China")) {
            Toast.makeText(activity, activity.getResources()
                    .getString(R.string.address_error_tip_country), Toast.LENGTH_SHORT).show();
        } else {
            activity.showAddressPicker(1);
        }
    }
}
