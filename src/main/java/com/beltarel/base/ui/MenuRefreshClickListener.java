/*
 * Click handler that starts a sync on the left-menu fragment, the same call
 * LeftMenuRefreshReceiver makes when it gets a broadcast.
 */
package com.beltarel.base.ui;

import android.view.View;

class MenuRefreshClickListener implements View.OnClickListener
{
  final BaseLeftMenuFragment fragment;

  MenuRefreshClickListener(BaseLeftMenuFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    this.fragment.startSync();
  }
}
