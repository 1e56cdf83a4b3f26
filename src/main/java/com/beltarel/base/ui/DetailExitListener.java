/*
 * Confirm handler for a detail screen: it calls deleteContact on the activity, dismisses the
 * dialog, then finishes the activity so the screen closes.
 */
package com.beltarel.base.ui;

import android.content.DialogInterface;

class DetailExitListener implements DialogInterface.OnClickListener
{
  final BaseDetailActivity activity;

  DetailExitListener(BaseDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int id)
  {
    this.activity.deleteContact();
    dialog.dismiss();

    this.activity.finish();
  }
}
