/*
 * Sets up the successful-analysis report screen. Each entry of a string array becomes a page
 * title, four fragment classes are listed for day, week, month and total, and then the action bar
 * title is set.
 */
package com.beltarel.base.ui.reports.result;

import com.beltarel.base.R;
import com.beltarel.base.ui.reports.BaseReportActivity;

import java.util.ArrayList;

public class ReportResultActivity extends BaseReportActivity {

    /**
     * Add pages
     */
    @Override
    public void initPages() {
        String[] items = getResources().getStringArray(R.array.reports_successful_analysis_days);
        pageTitles = new ArrayList<String>(items.length);
        fragmentClasses = new ArrayList<Class<?>>(items.length);

        for(String item : items){
            pageTitles.add(item);
        }

        // Always four classes in this order, whatever the array length.
        fragmentClasses.add(ReportResultDayFragment.class);
        fragmentClasses.add(ReportResultWeekFragment.class);
        fragmentClasses.add(ReportResultMonthFragment.class);
        fragmentClasses.add(ReportResultTotalFragment.class);
        
        getSupportActionBar().setTitle(R.string.report_successful_analysis_title);
    }
}
