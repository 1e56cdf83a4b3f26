/*
 * Broadcast receiver that starts a sync on its left-menu fragment for any intent it gets; the
 * intent's contents are never read.
 */
package com.beltarel.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LeftMenuRefreshReceiver extends BroadcastReceiver
{
  final BaseLeftMenuFragment fragment;

  LeftMenuRefreshReceiver(BaseLeftMenuFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.fragment.startSync();
  }
}
