package com.beltarel.base.ui.deals;

import android.content.DialogInterface;

import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.stage.Stage;

import java.util.List;

class StageChangeListener implements DialogInterface.OnClickListener {
    final DealDetailActivity activity;
    final Deal deal;
    final List stages;

    StageChangeListener(DealDetailActivity activity, Deal deal, List stages) {
        this.activity = activity;
        this.deal = deal;
        this.stages = stages;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.onStageChanged(this.deal, ((Stage) this.stages.get(which)).getId());
    }
}
