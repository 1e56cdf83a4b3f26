/*
 * The all-time tab: its window starts at 0 and ends at the time recorded in today when the
 * activity was created.
 */
package com.beltarel.base.ui.reports.effeciency;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.beltarel.base.R;

public class ReportEffectiveTotalFragment extends ReportEffectiveFragment {

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new EffectiveLoader(
                getActivity(),
                0L,
                today.getMillis());
    }

    @Override
    public String getTableTitle() {
        return getString(R.string.report_effective_table_total);
    }
}
