/*
 * Plugs a FunnelLoader created with argument 1 into the shared funnel report fragment, which
 * handles the callbacks and drawing.
 */
package com.beltarel.base.ui.reports.sales;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.beltarel.base.ui.reports.loader.FunnelLoader;

public class ReportWeekFunnelFragment extends ReportFunnelFragment {

    public Loader onCreateLoader(int id, Bundle args) {
        return new FunnelLoader(getActivity(), 1);
    }

}
