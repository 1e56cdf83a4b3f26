package com.beltarel.base.ui.deals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.beltarel.base.R;
import com.beltarel.base.util.device.AppExitUtil;

/**
 * Picks the deals a call belongs to. Started for result with request code 1004; the result
 * carries "ids" and "names" (see CallLogChooseCallback).
 */
public class DealCallLogChooseActvity extends SherlockFragmentActivity {

    /**
     * @param calledId   the called contact, 0 when unknown (all open deals are listed)
     * @param calledType 10 person / 11 company
     * @param selectedIds the ids already chosen, joined as TextUtil.joinIntegerSet does
     */
    public static void startForResult(Activity activity, int calledId, int calledType,
            String selectedIds) {
        Intent intent = new Intent(activity, DealCallLogChooseActvity.class);
        intent.putExtra("calledId", calledId);
        intent.putExtra("calledType", calledType);
        intent.putExtra("selectedIds", selectedIds);
        activity.startActivityForResult(intent, 1004);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppExitUtil.getInstance().addActivity(this);
        setContentView(R.layout.base_frame_left);

        if (savedInstanceState == null) {
            int calledId = getIntent().getIntExtra("calledId", 0);
            Integer contactId = calledId != 0 ? Integer.valueOf(calledId) : null;
            Integer contactType = calledId != 0
                    ? Integer.valueOf(getIntent().getIntExtra("calledType", 10)) : null;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.base_frame_left,
                            new DealCallLogChooseFragment(contactId, contactType,
                                    getIntent().getStringExtra("selectedIds"))).commit();
        }
    }
}
