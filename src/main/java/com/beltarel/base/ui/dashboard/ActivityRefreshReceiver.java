/*
 * Restarts loader 0 of its fragment on every broadcast it receives, so the activity feed reloads;
 * the fragment registers it only while started.
 */
package com.beltarel.base.ui.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityRefreshReceiver extends BroadcastReceiver {
    final ActivityFragment fragment;

    ActivityRefreshReceiver(ActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
}
