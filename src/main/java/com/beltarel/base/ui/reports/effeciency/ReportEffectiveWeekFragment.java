/*
 * The weekly efficiency tab. Its window ends at the time recorded in today, and its header row
 * shows the week title.
 */
package com.beltarel.base.ui.reports.effeciency;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.beltarel.base.R;

public class ReportEffectiveWeekFragment extends ReportEffectiveFragment {

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The week starts at midnight on Monday.
        return new EffectiveLoader(getActivity(), today.withDayOfWeek(1).withTimeAtStartOfDay()
                .getMillis(), today.getMillis());
    }

    @Override
    public String getTableTitle() {
        return getString(R.string.report_effective_table_week);
    }

}
