/*
 * Country list dialog handler that writes the chosen country into the edit screen's country
 * button.
 */
package com.beltarel.base.ui.leads;

import android.content.DialogInterface;

import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.EntityCache;

class CountrySelectDialogListener implements DialogInterface.OnClickListener {
    final LeadEditActivity activity;
    
    CountrySelectDialogListener(LeadEditActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Row 0 clears the button instead of writing a name, so entry 0 of
        // EntityCache.getCountries() is never written; any other row indexes the same array
        // directly, e.g. row 3 writes getCountries()[3].
        if (which == 0) {
            activity.countryButton.setText("");
        } else {
            activity.countryButton.setText(EntityCache.getCountries()[which]);
            ConsoleLogger.logString("LeadEditActivity",
                    "-" + activity.countryButton.getText().toString() + "-"
                            + EntityCache.getCountries()[which]);
        }
    }
}
