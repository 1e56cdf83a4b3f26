/*
 * Delete confirmation handler for the lead edit screen.
 */
package com.beltarel.base.ui.leads;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.beltarel.base.provider.call.ContactProvider;

class DeleteLeadDialogListener implements DialogInterface.OnClickListener {
    final LeadEditActivity activity;
    
    DeleteLeadDialogListener(LeadEditActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no lead loaded nothing is deleted and the activity stays open; only the dialog is
        // dismissed.
        if (activity.lead != null) {
            ContactProvider contactProvider = new ContactProvider(activity);
            contactProvider.deleteLead(activity.lead);
            // The result carries is_delete=true with RESULT_OK, so the activity that started this
            // screen for a result can see that the lead was removed.
            Intent data = new Intent(activity, LeadDetailActivity.class);
            data.putExtra("is_delete", true);
            activity.setResult(Activity.RESULT_OK,data);
            activity.finish();
        }
        dialog.dismiss();
    }

}
