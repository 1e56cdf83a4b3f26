/*
 * Loads the all-time report: the window runs from 0 up to the fragment's current time, and the
 * header row gets the total label.
 */
package com.beltarel.base.ui.reports.result;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.beltarel.base.R;

public class ReportResultTotalFragment extends ReportResultFragment {

    @Override
    public Loader onCreateLoader(int idInt, Bundle bundle) {
        return new ResultLoader(getActivity(), 0L, date.getMillis());
    }

    @Override
    public void applyRowTitle(ReportResultItem header) {
        header.setLabel(getString(R.string.report_result_table_total));
    }

}
