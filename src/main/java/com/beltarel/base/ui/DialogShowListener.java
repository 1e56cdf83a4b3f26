package com.beltarel.base.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.beltarel.base.R;

class DialogShowListener implements DialogInterface.OnShowListener
{
  final BaseLeftMenuFragment fragment;

  DialogShowListener(BaseLeftMenuFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * The add_new style is a Holo dialog; once shown, its title divider takes the app's accent
   * colour, as the tab strips do.
   */
  @Override
  public void onShow(DialogInterface dialog)
  {
    Resources resources = fragment.getResources();
    View divider = ((Dialog) dialog).findViewById(resources.getIdentifier("titleDivider", "id", "android"));
    if (divider != null) {
      divider.setBackgroundColor(resources.getColor(R.color.main_accent_color));
    }
  }
}
