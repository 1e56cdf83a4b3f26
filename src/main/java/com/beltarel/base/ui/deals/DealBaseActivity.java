package com.beltarel.base.ui.deals;

import android.content.Context;
import android.content.Intent;

import com.beltarel.base.ui.HomeActivity;

public class DealBaseActivity extends HomeActivity {

    public DealBaseActivity() {
        super();
    }

    /**
     * A null stage lists all open deals.
     */
    public static void start(Context context, Integer stageId) {
        Intent intent = new Intent(context, DealBaseActivity.class);
        if (stageId != null)
            intent.putExtra("stageId", stageId.intValue());
        context.startActivity(intent);
    }

    @Override
    public void showDashboard() {
        // This screen's dashboard is the deal list, filtered by the stage it was started with.
        Integer stageId = getIntent().hasExtra("stageId")
                ? Integer.valueOf(getIntent().getIntExtra("stageId", 0)) : null;
        switchFragment(new DealFragment(true, stageId));
    }

}
