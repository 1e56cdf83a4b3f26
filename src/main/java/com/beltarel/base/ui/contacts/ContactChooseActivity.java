/*
 * Hosts a ContactFragment in picking mode so another activity can choose a contact.
 * startContactChooser launches it for a result with request code 1000 and passes the mode in the
 * extra "type". onCreate hands that mode to the fragment with the menu shown, using 1 when the
 * extra is absent. The fragment then sets the result and finishes the activity.
 */
package com.beltarel.base.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.R;
import com.beltarel.base.util.device.AppExitUtil;

/**
 * 联系人选择器
 * <p/>
 *
 */
public class ContactChooseActivity extends SherlockFragmentActivity {

    public static void startContactChooser(Activity activity, int type) {
        Intent intent = new Intent(activity, ContactChooseActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppExitUtil.getInstance().addActivity(this);
        setContentView(R.layout.base_frame_left);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportFragmentManager().beginTransaction()
                .replace(
                        R.id.base_frame_left,
                        new ContactFragment(getIntent().getIntExtra("type",
                                1), true)).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing here leaves the result unset, so the caller receives RESULT_CANCELED.
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
