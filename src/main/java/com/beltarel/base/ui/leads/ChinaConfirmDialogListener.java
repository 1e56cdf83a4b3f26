/*
 * Confirm handler on the lead edit screen that opens the address picker with type 1 when the
 * country button reads China, in Chinese or English, and then dismisses the dialog either way.
 */
package com.beltarel.base.ui.leads;

import android.content.DialogInterface;

import com.beltarel.base.util.ConsoleLogger;

class ChinaConfirmDialogListener implements DialogInterface.OnClickListener {
    final LeadEditActivity activity;
    
    ChinaConfirmDialogListener(LeadEditActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        ConsoleLogger.logString(LeadEditActivity.class.getSimpleName(),"click ok ");
        // Both comparisons are exact and case-sensitive, so text like "china" or " China" does not
        // open the picker.
        if(
                activity.countryButton.getText().toString().equals("中国") || activity.countryButton.getText().toString().equals("China")
                
                ){
            ConsoleLogger.logString(LeadEditActivity.class.getSimpleName(),"yes");
            activity.showAddressPicker(1);
            
        }
        dialog.dismiss();
    }
}
