/*
 * Dialog button handler that only dismisses its dialog; onClick never reads the stored activity.
 */
package com.beltarel.base.ui;

import android.content.DialogInterface;

class DetailCancelListener implements DialogInterface.OnClickListener
{
  final BaseDetailActivity activity;

  DetailCancelListener(BaseDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int id)
  {
    dialog.dismiss();
  }
}
