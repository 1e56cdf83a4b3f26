/*
 * Status filter dialog handler that edits LeadFragment's filters map under the key "key".
 */
package com.beltarel.base.ui.leads;

import android.content.DialogInterface;

import com.beltarel.base.entity.stage.LeadStatu;
import com.beltarel.base.util.EntityCache;

class LeadStatusDialogListener implements DialogInterface.OnClickListener {
    final LeadFragment fragment;
    
    LeadStatusDialogListener(LeadFragment ref) {
        fragment = ref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Row 0 removes the filter; row n stores the id of the cached status at n - 1, so row 1
        // maps to the first status.
        if(which == 0) {
            fragment.filters.remove("key");
        } else {
            fragment.filters.put("key", ((LeadStatu) EntityCache.loadLeadStatuses(fragment.getActivity()).get(which - 1)).getId());
        }
    }
}
