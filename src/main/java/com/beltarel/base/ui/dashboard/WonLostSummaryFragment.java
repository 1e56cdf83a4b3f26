/*
 * Shows how many deals were won and lost, and their total values, for one period, using data from
 * WonLostLoader. The period comes from the constructor and survives recreation under the "time"
 * key. onActivityCreated restores it, looks up the four TextViews, then starts the loader with it.
 * computeSummary splits the result by stage and writes the counts and sums.
 */
package com.beltarel.base.ui.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.ui.dashboard.loader.WonLostLoader;

import java.util.List;

public class WonLostSummaryFragment extends Fragment implements LoaderCallbacks<List> {

    private TextView wonSum;
    private TextView wonCount;
    private TextView lostSum;
    private TextView lostCount;

    /**
     * Stays 0 with the no-argument constructor; it is passed to WonLostLoader unchanged.
     */
    private int period = 0;

    public WonLostSummaryFragment() {
        super();
    }

    public WonLostSummaryFragment(int period) {
        super();
        this.period = period;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widget_deal_won_lost_summary, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always saved, so any recreation after a save restores the stored value.
        outState.putInt("time", period);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before initLoader, so the loader is created with the saved period.
            period = savedInstanceState.getInt("time");
        }
        super.onActivityCreated(savedInstanceState);
        wonSum = (TextView) getView().findViewById(R.id.tv_won_sum);
        wonCount = (TextView) getView().findViewById(R.id.tv_won_count);
        lostSum = (TextView) getView().findViewById(R.id.tv_lost_sum);
        lostCount = (TextView) getView().findViewById(R.id.tv_lost_count);
        // The views are found first, so a cached result delivered right away can be written into
        // them.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<List> onCreateLoader(int id, Bundle args) {
        // Ignores id; every loader this fragment requests is a WonLostLoader.
        return new WonLostLoader(getActivity(), period);
    }

    @Override
    public void onLoadFinished(Loader<List> listLoader, List list) {
        computeSummary(listLoader, list);
    }

    public void computeSummary(Loader<List> loader, List list) {
        int lostCountValue = 0, lostSumValue = 0, wonCountValue = 0, wonSumValue = 0;
        for (Deal deal : (List<Deal>) list) {
            // Stage id 8 counts as won and every other stage as lost. Example: stages 8 (500), 3
            // (200), 8 (100) give won 2 and 600, lost 1 and 200.
            if (deal.getStageId() == 8) {
                wonCountValue++;
                wonSumValue += deal.getValue();
            } else {
                lostCountValue++;
                lostSumValue += deal.getValue();
            }
        }
        // getString throws when the fragment is detached; the swallowed exception leaves the views
        // as they were.
        try {
            wonCount.setText(wonCountValue + "");
            wonSum.setText(getString(R.string.currency) + wonSumValue);
            lostCount.setText(lostCountValue + "");
            lostSum.setText(getString(R.string.currency) + lostSumValue);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoaderReset(Loader<List> listLoader) {
        listLoader.reset();
    }
}
