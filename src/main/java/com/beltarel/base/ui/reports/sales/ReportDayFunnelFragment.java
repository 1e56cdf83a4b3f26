/*
 * Supplies the shared funnel report screen with a FunnelLoader created with argument 0, leaving
 * loading callbacks and drawing to the parent fragment.
 */
package com.beltarel.base.ui.reports.sales;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.beltarel.base.ui.reports.loader.FunnelLoader;

public class ReportDayFunnelFragment extends ReportFunnelFragment {

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new FunnelLoader(getActivity(), 0);
    }
}
