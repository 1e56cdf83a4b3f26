/*
 * Receives page-change events from the won/lost ViewPager. The scroll callbacks are empty and
 * onPageSelected returns at once for every page index, so changing pages has no side effect.
 */
package com.beltarel.base.ui.dashboard;

import android.support.v4.view.ViewPager;

class WonLostPageListener implements ViewPager.OnPageChangeListener {
    final WonLostPagerFrament pagerFragment;

    WonLostPageListener(WonLostPagerFrament pager) {
        pagerFragment = pager;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        switch (i) {
            default:
                return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
