package com.beltarel.base.ui.reports.effeciency;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.beltarel.base.R;

public class ReportEffectiveWeekFragment extends ReportEffectiveFragment {

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The week tab builds its start through today.c(...), unlike the day and month tabs.
        return new EffectiveLoader(getActivity(), today.c(today.i())
                .c(), today.c());
    }

    @Override
    public String getTableTitle() {
        return getString(R.string.report_effective_table_week);
    }

}
