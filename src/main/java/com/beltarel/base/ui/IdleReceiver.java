package com.beltarel.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IdleReceiver extends BroadcastReceiver
{
  final BaseLeftMenuFragment fragment;

  IdleReceiver(BaseLeftMenuFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Ignores every broadcast it receives.
   */
  @Override
  public void onReceive(Context context, Intent intent)
  {
  }
}
