/*
 * Base for one report period tab, showing a list whose first row is a header and whose other rows
 * come from the loader a subclass creates. onCreateView finds the views, then onActivityCreated
 * fixes the reference time, builds the header, attaches the adapter and starts loader 0. When
 * loading finishes, bindResults hides the progress bar, rebuilds the header and appends the loaded
 * rows.
 */
package com.beltarel.base.ui.reports.result;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.beltarel.base.R;
import com.beltarel.base.entity.stage.Stage;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public abstract class ReportResultFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks {

    public abstract void applyRowTitle(ReportResultItem item);

    /**
     * The adapter holds this same list object, which is only cleared and refilled in place, so
     * notifyDataSetChanged is enough to show changes.
     */
    private List items = new ArrayList<ReportResultItem>();
    
    private ListView listView;
    private ProgressBar progressBar;
    private ResultAdapter adapter;
    private LayoutInflater inflater;
    
    protected DateTime date;

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader objectLoader, Object o) {
        bindResults(objectLoader, (List) o);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.vw_result, null);
        listView = (ListView) view.findViewById(R.id.result_list);
        progressBar = (ProgressBar) view.findViewById(R.id.empty_loading);

        this.inflater = inflater;
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle bundle){
        // Subclasses read this in onCreateLoader, so it must be set before initLoader runs.
        date = DateTime.now();
        
        buildHeader();
        adapter = new ResultAdapter(inflater,items);
        
        listView.setAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
        
        super.onActivityCreated(bundle);
    }

    private void buildHeader() {
        // Clearing first keeps exactly one header at index 0 however often this runs.
        if(items != null && items.size()>0){
            items.clear();
        }

        ReportResultItem header = new ReportResultItem();

        Stage stage = new Stage();
        stage.setName(getString(R.string.report_result_table_situation));

        header.setStage(stage);
        applyRowTitle(header);

        items.add(header);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        loader.reset();
    }
    
    public void bindResults(Loader loader, List value) {
        TextUtil.setVisibilityIfChanged(progressBar, View.GONE);

        List items = value;

        // A null loader result leaves only the header row.
        if (items == null) {
            items = Collections.emptyList();
        }

        buildHeader();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

}
