/*
 * Base for one efficiency tab. It records the current time, starts loader 2, whose creation each
 * subclass defines from that time, and lists the loaded rows below a header row. The header pairs
 * a time-use label with the subclass's period title, and the adapter colors row 0 differently.
 */
package com.beltarel.base.ui.reports.effeciency;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.beltarel.base.R;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public abstract class ReportEffectiveFragment extends SherlockFragment implements LoaderCallbacks {

    protected DateTime today;

    private ReportItemAdapter adapter;

    private LayoutInflater inflater;

    private List items;

    private ListView listView;

    private ProgressBar progressBar;

    public ReportEffectiveFragment() {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showItems(loader, (List) data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before initLoader, because the subclasses' onCreateLoader reads today to build the
        // time window.
        today = DateTime.now();

        getLoaderManager().initLoader(2, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    private void buildItems() {
        if (items == null) {
            items = new ArrayList();
        } else if (items.size() > 0) {
        	items.clear();
        } 
        
        ReportItem item =new ReportItem();
        item.setName(getString(R.string.report_effective_table_timeuse));
        item.setValue(getTableTitle());
        items.add(item);

    }

    public abstract String getTableTitle();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vw_effective, null);
        listView = (ListView) view.findViewById(R.id.result_effective_list);
        progressBar = (ProgressBar) view.findViewById(R.id.empty_loading);
        this.inflater = inflater;
        return view;
    }

    public void onLoaderReset(Loader loader) {
        loader.reset();
    }

    public void showItems(Loader loader, List result) {
        // 8 is View.GONE, which hides the loading spinner once data arrives.
        TextUtil.setVisibilityIfChanged(progressBar, 8);
        // A null result still shows the header row on its own.
        if (result == null) {
            result = Collections.EMPTY_LIST;
        }

        if (items != null) {
            items.clear();
        }
        // Rebuilds the list from scratch so repeated loads never stack rows: the header goes
        // first, then the loaded items.
        buildItems();
        items.addAll(result);
        // A new adapter is created on each load instead of notifying the old one.
        adapter = new ReportItemAdapter(inflater, items);
        listView.setAdapter(adapter);

    }

    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
    }
}
