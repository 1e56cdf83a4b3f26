/*
 * Gives a four-page pager of won/lost summaries. Each page creates a WonLostSummaryFragment with
 * its own position index, and getPageTitle labels the pages week, month, quarter and year.
 */
package com.beltarel.base.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beltarel.base.R;
import com.beltarel.base.ui.dashboard.WonLostSummaryFragment;

public class DashPagerAdapter extends FragmentPagerAdapter {

  private Context context;

	public DashPagerAdapter(FragmentManager fm, Context context) {
    super(fm);
    this.context = context;
  }

  @Override
  public int getCount() {
    return 4;
  }
	
	@Override
	public CharSequence getPageTitle(int position) {
		String titleString = "";
		switch (position) {
		case 0:
			titleString = context.getString(R.string.this_week);
			break;
		case 1:
			titleString = context.getString(R.string.this_month);
			break;
		case 2:
			titleString = context.getString(R.string.this_quarter);
			break;
		// Position 3, and any position outside 0 to 2, gets the yearly title.
		default:
			titleString = context.getString(R.string.this_year);
			break;
		}
		return titleString;
	}	

  @Override
  public Fragment getItem(int position) {
    // A new fragment is built with the page index; the pager's FragmentManager decides when
    // getItem is actually called.
    return new WonLostSummaryFragment(position);
  }
}
