package com.beltarel.base.ui.reports.result;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.beltarel.base.R;

public class ReportResultMonthFragment extends ReportResultFragment {

    @Override
    public Loader onCreateLoader(int idInt, Bundle bundle) {
        // The start is derived from date, the end is date.getMillis(), and the start bound is exclusive.
        return new ResultLoader(getActivity(), date.withDayOfMonth(1).withTimeAtStartOfDay().getMillis(), date.getMillis());
    }

    @Override
    public void applyRowTitle(ReportResultItem header) {
        header.setLabel(getString(R.string.report_result_table_month));
    }

}
