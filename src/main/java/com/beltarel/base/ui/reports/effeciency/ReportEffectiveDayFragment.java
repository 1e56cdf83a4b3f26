package com.beltarel.base.ui.reports.effeciency;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.beltarel.base.R;

public class ReportEffectiveDayFragment extends ReportEffectiveFragment {

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The period fragments differ only in the start passed here and in their title; the end is
        // today.getMillis().
        return new EffectiveLoader(getActivity(), today.minusMillis(today.getMillisOfDay())
                .getMillis(), today.getMillis());
    }

    @Override
    public String getTableTitle() {
        return getString(R.string.report_effective_table_day);
    }
}
