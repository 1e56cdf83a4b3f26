/*
 * Turns the activity feed into a dashboard. A header holds pipeline totals, a won/lost pager and
 * three tabs (summary feed, important deals, recent tasks) that share one ListView. Four loaders
 * run side by side: 2 pipeline, 3 important deals, 4 tasks and 0 feed. Every result arrives
 * through displayList, where stage (0, 3 or 4) decides which list result is shown; the others are
 * dropped. A tab click sets stage, moves the underline and restarts that tab's loader. All loaders
 * restart on each resume, and stage is saved across recreation.
 */
package com.beltarel.base.ui.dashboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.R;
import com.beltarel.base.adapter.DealSelectAdapter;
import com.beltarel.base.adapter.TaskAdapter;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.Task;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.dashboard.loader.ActivityListLoader;
import com.beltarel.base.ui.dashboard.loader.ImportDealLoader;
import com.beltarel.base.ui.dashboard.loader.ImportTaskLoader;
import com.beltarel.base.ui.dashboard.loader.PipeLineLoader;
import com.beltarel.base.ui.deals.DealBaseActivity;
import com.beltarel.base.ui.deals.DealDetailActivity;
import com.beltarel.base.ui.task.TaskEditActivity;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DashBoardFragment extends ActivityFragment implements View.OnClickListener {

    /**
     * 0 is the feed, 3 important deals, 4 recent tasks; it starts on the feed.
     */
    private Integer stage = 0;
    private View pipeLayout;

    private TextView pipelineTotalValue;
    private TextView pipelineTotalNumber;
    private TextView importantDealView;
    private TextView recentTaskView;
    private TextView summaryView;

    private DealSelectAdapter dealAdapter;
    private TaskAdapter taskAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before initLoaders, so the first results are filtered by the restored tab.
            stage = savedInstanceState.getInt("stage");
        }
        final ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.dashboard_title);

        // Uses the inflater that the parent's onCreateView stored.
        View headerView = inflater.inflate(R.layout.dashboard_widgets, null);
        // The header is added here, before displayList first calls setAdapter, which older
        // ListView versions require.
        listView.addHeaderView(headerView);
        pipeLayout = headerView.findViewById(R.id.dashboard_pipe_layout);
        pipeLayout.setOnClickListener(this);

        pipelineTotalValue = (TextView) headerView.findViewById(R.id.sales_pipeline_total_value);
        pipelineTotalNumber = (TextView) headerView.findViewById(R.id.sales_pipeline_total_number);

        importantDealView = (TextView) headerView.findViewById(R.id.dashboard_important_deal);
        recentTaskView = (TextView) headerView.findViewById(R.id.dashboard_recent_task);
        summaryView = (TextView) headerView.findViewById(R.id.dashboard_summary);

        importantDealView.setOnClickListener(this);
        recentTaskView.setOnClickListener(this);
        summaryView.setOnClickListener(this);

        // The won/lost pager is nested through the child fragment manager into the header's
        // won_lost_widget container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.won_lost_widget, new WonLostPagerFrament())
                .commit();
        taskAdapter = new TaskAdapter(inflater, getActivity());
        dealAdapter = new DealSelectAdapter(inflater);
        summaryView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Runs before super.onActivityCreated, so the parent's initLoader(0) finds loader 0
        // already made by this class's onCreateLoader and reuses it.
        initLoaders();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the header view, so taps on it are ignored.
        if (position < listView.getHeaderViewsCount()) {
            return;
        }
        switch (stage) {
            case 0://dynamics
                // position - 1 assumes exactly one header view; tapping position 3 opens adapter
                // item 2.
                openItem(position - 1);
                break;
            case 3: //import deal
                DealDetailActivity.start(getActivity(), (Deal) dealAdapter.getItem(position - 1), DealDetailActivity.class);
                break;
            case 4:
                TaskEditActivity.startWithAction(getActivity(), 2, (Task) taskAdapter.getItem(position - 1));
                break;
        }
    }

    @Override
    public void onResume() {
        // Restarting discards earlier loads and reloads all four data sets each time the fragment
        // resumes.
        restartLoaders();
        super.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case android.R.id.home:
                ((HomeActivity) getActivity()).showLeftMenu();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    private void initLoaders() {
        getLoaderManager().initLoader(2, null, this);
        getLoaderManager().initLoader(3, null, this);
        getLoaderManager().initLoader(4, null, this);
        getLoaderManager().initLoader(0, null, this);
    }

    private void restartLoaders() {
        getLoaderManager().restartLoader(2, null, this);
        getLoaderManager().restartLoader(3, null, this);
        getLoaderManager().restartLoader(4, null, this);
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onClick(View v) {
        // Paint.setFlags replaces all flags, so each tab's underline is cleared before the chosen
        // one is set.
        clearUnderlines();
        if (v.getId() == R.id.dashboard_pipe_layout) {
            // Opens the deal screen without changing stage.
            DealBaseActivity.start(getSherlockActivity(), null);
        } else if (v.getId() == R.id.dashboard_important_deal) {
            stage = 3;
            importantDealView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Restarting after stage is set makes the new result reach displayList, because
            // earlier results for this loader were dropped while another tab was active.
            getLoaderManager().restartLoader(3, null, this);
        } else if (v.getId() == R.id.dashboard_recent_task) {
            stage = 4;
            recentTaskView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            getLoaderManager().restartLoader(4, null, this);
        } else if (v.getId() == R.id.dashboard_summary) {
            stage = 0;
            summaryView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            getLoaderManager().restartLoader(0, null, this);
        }

    }

    private void clearUnderlines() {
        importantDealView.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
        recentTaskView.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
        summaryView.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Maps loader ids to loaders; unknown ids fall back to the parent, which returns null.
        if (id == 2) {
            return new PipeLineLoader(getSherlockActivity());
        } else if (id == 0) {
            return new ActivityListLoader(getActivity(), this);
        } else if (id == 3) {
            return new ImportDealLoader(getActivity(), "import_deal");
        } else if (id == 4) {
            return new ImportTaskLoader(getActivity(), "import_task");
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The loader is reset here and then again by the parent.
        loader.reset();
        super.onLoaderReset(loader);
    }

    @Override
    public void displayList(Loader<List> listLoader, List list) {
        // Results are routed by loader class, not by loader id.
        if (listLoader instanceof ActivityListLoader) {
            if (stage == 0) {
                super.displayList(listLoader, list);
            }
        } else if (listLoader instanceof ImportDealLoader) {
            if (stage == 3) {
                dealAdapter.setItems(list);
                listView.setAdapter(dealAdapter);
            }
        } else if (listLoader instanceof ImportTaskLoader) {
            if (stage == 4) {
                taskAdapter.setItems(list);
                listView.setAdapter(taskAdapter);
            }
        } else if (listLoader instanceof PipeLineLoader) {
            // The pipeline totals update on every result, whatever the tab. Example: deal values
            // 100 and 250 show the currency string followed by 350, and a count of 2.
            int totalValue = 0;
            for (Deal deal : (List<Deal>) list) {
                totalValue += deal.getValue();
            }
            // getString throws IllegalStateException once the fragment is detached; swallowing it
            // drops a late result.
            try {
                pipelineTotalValue.setText(getString(R.string.currency) + totalValue);
                pipelineTotalNumber.setText(list.size() + "");
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (stage != null) {
            // Read back under the same key in onActivityCreated.
            outState.putInt("stage", stage);
        }
        super.onSaveInstanceState(outState);
    }
}
