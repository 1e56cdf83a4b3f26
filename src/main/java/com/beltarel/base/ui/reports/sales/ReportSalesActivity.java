/*
 * Fills the sales-analysis report's page titles from a string array and lists four funnel
 * fragments in day, week, month and total order, then sets the action bar title.
 */
package com.beltarel.base.ui.reports.sales;

import com.beltarel.base.R;
import com.beltarel.base.ui.reports.BaseReportActivity;

import java.util.ArrayList;

public class ReportSalesActivity extends BaseReportActivity {

    @Override
    public void initPages() {
        String[] strings = getResources().getStringArray(R.array.reports_sales_analysis_days);

        pageTitles = new ArrayList<String>(strings.length);
        fragmentClasses = new ArrayList<>(strings.length);

        // Titles are copied in array order, so the order of the string array should follow the
        // order of the fragment classes added below.
        for (String s : strings) {
            pageTitles.add(s);
        }

        //add fragments
        fragmentClasses.add(ReportDayFunnelFragment.class);
        fragmentClasses.add(ReportWeekFunnelFragment.class);
        fragmentClasses.add(ReportMonthFunnelFragment.class);
        fragmentClasses.add(ReportTotalFunnelFragment.class);

        getSupportActionBar().setTitle(R.string.report_sales_analysis_title);
    }
}
