/*
 * Menu-closed callback tied to a sliding activity; onClosed is empty, so closing the menu triggers
 * nothing here.
 */
package com.beltarel.base.ui;

class SlidingMenuClosedListener
implements com.slidingmenu.lib.SlidingMenu.OnClosedListener
{
final BaseSlidingActivity activity;

SlidingMenuClosedListener(BaseSlidingActivity slidingActivity)
{
 this.activity = slidingActivity;
}


@Override
public void onClosed()
{
}
}
