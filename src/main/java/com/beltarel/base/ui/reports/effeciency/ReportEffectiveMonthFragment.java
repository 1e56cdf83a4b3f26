package com.beltarel.base.ui.reports.effeciency;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.beltarel.base.R;

public class ReportEffectiveMonthFragment extends ReportEffectiveFragment {

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The month tab keeps today.getMillis() as the end and uses this start.
        return new EffectiveLoader(getActivity(), today.withDayOfMonth(1).withTimeAtStartOfDay()
                .getMillis(), today.getMillis());
    }

    @Override
    public String getTableTitle() {
        return getString(R.string.report_effective_table_month);
    }
}
