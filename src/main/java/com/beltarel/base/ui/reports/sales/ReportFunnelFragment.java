/*
 * Draws a loaded list of funnel entries as a ReportOval, leaving the choice of loader to
 * subclasses through onCreateLoader. onCreateView sizes the view from the screen dimensions, and
 * onActivityCreated starts loader 1. The result arrives through onLoadFinished in showResults,
 * which hides the progress bar and passes a copy of a non-empty list to updateFunnel. updateFunnel
 * drops the first entry and turns the remaining rates into labels, colors and clamped weights for
 * the view.
 */
package com.beltarel.base.ui.reports.sales;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.beltarel.base.R;
import com.beltarel.base.entity.ReportFunnel;
import com.beltarel.base.ui.widget.ReportOval;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AndroidUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ReportFunnelFragment extends SherlockFragment implements LoaderCallbacks {

    private ReportOval funnelView = null;
    private ProgressBar progressBar;

    public void onLoadFinished(Loader loader, Object data) {
        showResults((Loader<List>)loader, (List)data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Uses loader id 1 with this fragment as callbacks, so the subclass's onCreateLoader
        // decides which FunnelLoader runs.
        getLoaderManager().initLoader(1, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.vw_funnel, null);
        funnelView = (ReportOval) contentView.findViewById(R.id.report_oval);
        progressBar = (ProgressBar) contentView.findViewById(R.id.empty_loading);

        // The oval width is 80% of the screen width; a 1080 px wide screen gives 864 px, an oval
        // height of 172.8 px and a line width of about 314 px.
        float w = AndroidUtils.getDisplayMetrics(getActivity()).widthPixels * 0.80f;
        funnelView.setOvalWidth(w);
        funnelView.setOvalHeight(w / 5f);
        funnelView.setLineHeight(AndroidUtils.getDisplayMetrics(getActivity()).heightPixels * 0.6f);
        funnelView.setLineWidth(w * 4f / 11f);

        return contentView;
    }
    
    public void showResults(Loader imageLoader, List results) {

        TextUtil.setVisibilityIfChanged(progressBar, View.GONE);

        // A null result is treated like an empty list, so the progress bar is hidden but the
        // funnel is left as it was.
        if (results == null) {
            results = Collections.EMPTY_LIST;
        }

        if (results.size() > 0) {
            funnelView.setVisibility(View.VISIBLE);

            // Copies the list so that the removal in updateFunnel does not change the list the
            // loader delivered.
            List<ReportFunnel> cloneList = new ArrayList<ReportFunnel>();
            cloneList.addAll(results);

            updateFunnel(cloneList);
        }
    }

    private void updateFunnel(List<ReportFunnel> results) {
        // The first entry is never drawn; a one-entry list leaves empty arrays and nothing to
        // show.
        results.remove(0);
        float[] weights = new float[results.size()];
        String[] strings = new String[results.size()];
        int[] colors = new int[results.size()];

        float min = Float.MAX_VALUE;
        float max = Float.MIN_VALUE;
        float sum = 0;

        for (int i = 0; i < results.size(); i++) {
            weights[i] = results.get(i).getRate();
            sum += weights[i];
            if (min > weights[i]) {
                min = weights[i];
            }

            if (max < weights[i]) {
                max = weights[i];
            }
        }

        // With rates summing to 200, each weight is held between 20 and 50, so a rate of 5 draws
        // as 20 and a rate of 80 draws as 50.
        float small = sum * 0.1f;
        float big = sum * 0.25f;

        DecimalFormat format = new DecimalFormat("##0.00");

        ConsoleLogger.logString("ReportFunnelFragment","results.size: " + results.size());

        for (int i = 0; i < results.size(); i++) {
            weights[i] = results.get(i).getRate() / sum;
            weights[i] = results.get(i).getRate();
            // Needs at least as many report_funnel strings as remaining entries; a rate of 0.256
            // yields the label text followed by ":25.60%", and because it is built before
            // clamping, the label keeps the unclamped rate.
            strings[i] = getResources().getStringArray(R.array.report_funnel)[i] + ":" +
                    format.format(weights[i] * 100f) + "%";
            
            colors[i] = AndroidUtils.getColorByIndex(i);

            // clamp each weight to between 10% and 25% of the total
            if (small > weights[i]) {
                weights[i] = small;
            }

            if (big < weights[i]) {
                weights[i] = big;
            }
        }

        funnelView.setWeights(weights);
        funnelView.setValues(strings);
        funnelView.setColors(colors);
        funnelView.invalidate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onLoaderReset(Loader imageLoader) {
        imageLoader.reset();
    }
}
