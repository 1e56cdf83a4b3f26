/*
 * Shared shell for report screens: it shows a tabbed ViewPager whose pages come from lists a
 * subclass fills, and it offers static launch helpers that the report list uses. On create it
 * inflates the layout and lets the subclass fill pageTitles and fragmentClasses through initPages.
 * It then hands both lists to the pager adapter. The action bar's home button closes the screen.
 */
package com.beltarel.base.ui.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.R;
import com.beltarel.base.adapter.ReportDetailViewPagerAdapter;
import com.beltarel.base.ui.reports.effeciency.ReportEffciencyActivity;
import com.beltarel.base.ui.reports.result.ReportResultActivity;
import com.beltarel.base.ui.reports.sales.ReportSalesActivity;

import java.util.List;

public abstract  class BaseReportActivity extends SherlockFragmentActivity {
	
	protected ReportDetailViewPagerAdapter pagerAdapter;
	
	protected ViewPager viewPager;
	
	protected List pageTitles;
	
	protected List fragmentClasses;
	
	public static void launchActivity(Context context, Class aActivity) {
		Intent intent = new Intent(context, aActivity);
		context.startActivity(intent);
	}
	
		
	/**
	 * Maps a report list position to its activity: 0 opens results, 1 sales and 2 efficiency; any
	 * other index does nothing.
	 */
	public static void startReport(Context con,int index){
		switch (index) {
		case 0:
			launchActivity(con,ReportResultActivity.class);
			break;
		case 1:
			launchActivity(con,ReportSalesActivity.class);
			break;
		case 2:
			launchActivity(con,ReportEffciencyActivity.class);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.fragment_report_details);
		viewPager = (ViewPager) findViewById(R.id.report_pager);
		// Must run before the adapter is built below, because setTitles and setFragmentClasses
		// read the lists that this call fills.
		initPages();
		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.report_pager_tab);
		pagerTabStrip.setTabIndicatorColorResource(R.color.main_accent_color);
		pagerAdapter = new ReportDetailViewPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setTitles(pageTitles);
		pagerAdapter.setFragmentClasses(fragmentClasses);
		viewPager.setAdapter(pagerAdapter);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Subclasses fill pageTitles and fragmentClasses here; it runs during onCreate, after
	 * setContentView and the ViewPager lookup.
	 */
	public abstract void initPages() ;
}
