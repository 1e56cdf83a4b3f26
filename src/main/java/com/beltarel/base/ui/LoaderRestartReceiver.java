/*
 * For any broadcast, restarts loader 0 of the list fragment with no arguments, using the fragment
 * itself as the callbacks, so the old loader is dropped and its data is queried again.
 */
package com.beltarel.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoaderRestartReceiver extends BroadcastReceiver
{
  final BaseMenuListFragment fragment;

  LoaderRestartReceiver(BaseMenuListFragment fragment)
  {
	  this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
  }
}
