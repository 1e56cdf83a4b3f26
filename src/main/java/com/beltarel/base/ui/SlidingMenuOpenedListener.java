/*
 * Menu-opened callback tied to a sliding activity; onOpened is empty, so opening the menu triggers
 * nothing here.
 */
package com.beltarel.base.ui;

class SlidingMenuOpenedListener
implements com.slidingmenu.lib.SlidingMenu.OnOpenedListener
{
final BaseSlidingActivity activity;

SlidingMenuOpenedListener(BaseSlidingActivity slidingActivity)
{
 this.activity = slidingActivity;
}


@Override
public void onOpened()
{
}
}
