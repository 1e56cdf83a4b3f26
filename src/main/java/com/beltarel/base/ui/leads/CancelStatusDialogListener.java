/*
 * Dialog button handler that moves the edit screen's status spinner back to the row holding the
 * lead's stored status id, then dismisses the dialog.
 */
package com.beltarel.base.ui.leads;

import android.content.DialogInterface;

class CancelStatusDialogListener implements DialogInterface.OnClickListener {
    final LeadEditActivity activity;
    
    CancelStatusDialogListener(LeadEditActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.statusSpinner.setSelection(activity.statusAdapter.positionOfId(activity.lead.getStatuId()));
        dialog.dismiss();
    }

}
