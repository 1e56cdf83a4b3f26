/*
 * Negative-button handler for the prompt LeadInfoFragment shows on a no-target status pick: it
 * deletes the fragment's lead through ContactProvider, dismisses the dialog and finishes the host
 * activity.
 */
package com.beltarel.base.ui.leads;

import android.content.DialogInterface;

import com.beltarel.base.provider.call.ContactProvider;

class DeleteLeadConfirmListener implements DialogInterface.OnClickListener {
    final LeadInfoFragment fragment;
    
    DeleteLeadConfirmListener(LeadInfoFragment ref) {
        fragment = ref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContactProvider contactProvider = new ContactProvider(fragment.getActivity());
        contactProvider.deleteLead(fragment.lead);
        dialog.dismiss();
        fragment.getActivity().finish();
    }
    
}
