/*
 * Handles a pick in the stage filter dialog by writing or removing the "stage" key in the
 * fragment's filters map.
 */
package com.beltarel.base.ui.deals;

import android.content.DialogInterface;

import com.beltarel.base.entity.stage.Stage;
import com.beltarel.base.util.EntityCache;

class StageDialogListener implements DialogInterface.OnClickListener {
    final DealFragment fragment;

    StageDialogListener(DealFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Position 0 removes the key, so no stage filter applies. For example, position 3 stores
        // the id of the cached stage at index 2.
        if (which == 0) {
            this.fragment.filters.remove("stage");
        } else {
            // Position 0 is the "all stages" entry, so stages start at 1
            this.fragment.filters.put("stage",
                    ((Stage) EntityCache.loadStages(this.fragment.getActivity()).get(which - 1)).getId());
        }
    }
}
