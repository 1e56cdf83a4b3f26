/*
 * When a sync-finished broadcast arrives, this stops the sync indicator's animation, clears the
 * fragment's runningSync flag and sets the last-sync label to the just-now string.
 */
package com.beltarel.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltarel.base.R;

class SyncCompletedReceiver extends BroadcastReceiver
{
  final BaseLeftMenuFragment fragment;

  SyncCompletedReceiver(BaseLeftMenuFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.fragment.syncIndicator.clearAnimation();
    this.fragment.runningSync = false;
    this.fragment.syncLastTime.setText(fragment.getResources().getString(R.string.sync_just_now));
  }
}
