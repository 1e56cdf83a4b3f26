/*
 * Efficiency report screen with four pager tabs covering a day, a week, a month and all time.
 */
package com.beltarel.base.ui.reports.effeciency;

import com.beltarel.base.R;
import com.beltarel.base.ui.reports.BaseReportActivity;

import java.util.ArrayList;

/**
 * 有效率activity
 */
public class ReportEffciencyActivity extends BaseReportActivity {
	
	@Override
	public void initPages() {
		final String[] titles= getResources().getStringArray(R.array.reports_effiency_analysis_days);
		pageTitles=new ArrayList(titles.length);
		fragmentClasses=new ArrayList(titles.length);
		for(String title:titles){
			pageTitles.add(title);
		}
		// Fragments are added in the order day, week, month, total; the titles keep the resource
		// array's order.
		fragmentClasses.add(ReportEffectiveDayFragment.class);
		fragmentClasses.add(ReportEffectiveWeekFragment.class);
		fragmentClasses.add(ReportEffectiveMonthFragment.class);
		fragmentClasses.add(ReportEffectiveTotalFragment.class);
		getSupportActionBar().setTitle(R.string.report_effciency_analysis_title);		
	}
}
