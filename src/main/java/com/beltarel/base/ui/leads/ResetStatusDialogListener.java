/*
 * Positive-button handler for LeadInfoFragment's no-target prompt that moves the status spinner
 * back to the lead's stored status and dismisses the dialog.
 */
package com.beltarel.base.ui.leads;

import android.content.DialogInterface;

class ResetStatusDialogListener implements DialogInterface.OnClickListener{
    final LeadInfoFragment fragment;
    
    ResetStatusDialogListener(LeadInfoFragment ref) {
        fragment = ref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.statusSpinner.setSelection(fragment.statusAdapter.positionOfId(fragment.lead.getStatuId()));
        dialog.dismiss();
    }
}
