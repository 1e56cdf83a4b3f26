package com.beltarel.base.ui.reports.result;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.beltarel.base.R;

public class ReportResultDayFragment extends ReportResultFragment {

    @Override
    public Loader onCreateLoader(int idInt, Bundle bundle) {
        // The range runs from the derived start to date.getMillis(). ResultLoader excludes the start and
        // includes the end.
        return new ResultLoader(getActivity(), date.minusMillis(date.getMillisOfDay()).getMillis(), date.getMillis());
    }

    @Override
    public void applyRowTitle(ReportResultItem header) {
        header.setLabel(getString(R.string.report_result_table_day));
    }

}
