package com.beltarel.base.ui.leads;

import android.content.Context;
import android.content.Intent;

import com.beltarel.base.ui.HomeActivity;

public class LeadBaseActivity extends HomeActivity {

    public LeadBaseActivity() {
        super();
    }

    public static void start(Context context, int leadStatusId) {
        Intent intent = new Intent(context, LeadBaseActivity.class);
        intent.putExtra("statusId", leadStatusId);
        context.startActivity(intent);
    }

    @Override
    public void showDashboard() {
        // This screen's dashboard is the lead list, filtered by the status it was started with.
        // Without a status (started as a task's lead picker) all leads are listed.
        switchFragment(new LeadFragment(true, getIntent().hasExtra("statusId")
                ? Integer.valueOf(getIntent().getIntExtra("statusId", 0)) : null));
    }

}
