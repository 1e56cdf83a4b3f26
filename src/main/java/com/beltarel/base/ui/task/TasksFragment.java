/*
 * Task list fragment built on BaseMenuListFragment: TaskListLoader feeds a TaskAdapter, and
 * tapping a row opens TaskEditActivity in edit mode with that task. The empty state offers an
 * AddTaskSpan for the fragment's target. The menu's due-date item opens a single-choice filter
 * dialog whose current choice is read from filters under "time", and reloadData lights the filter
 * icon when that key is set.
 */
package com.beltarel.base.ui.task;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.R;
import com.beltarel.base.adapter.TaskAdapter;
import com.beltarel.base.entity.Task;
import com.beltarel.base.ui.BaseMenuListFragment;
import com.beltarel.base.ui.task.loader.TaskListLoader;
import com.beltarel.base.ui.widget.EmptyStateView;
import com.beltarel.base.ui.widget.span.AddTaskSpan;
import com.beltarel.base.util.CityOptions;

/**
 * 用于显示task列表
 */
public class TasksFragment extends BaseMenuListFragment {

	public TasksFragment() {
		super();
	}

	/**
	 * Passes the target id, type and name to the base class; createEmptyView later reads them.
	 */
	public TasksFragment(boolean showMenu, Integer targetId,
			Integer targetType, String targetName) {
		super(showMenu, targetId, targetType, targetName);
	}

	/**
	 * Sets only showMenu and leaves the target fields as the base class defaults.
	 */
	public TasksFragment(boolean showMenu) {
		this.showMenu = showMenu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the fragment contributes its options menu.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String[] getCityNames() {
		return null;
	}

	@Override
	public Loader onCreateLoader(int id,
			Bundle args) {
		return new TaskListLoader(getActivity(), this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The adapter is assigned before the base class's onActivityCreated runs.
		adapter = new TaskAdapter(inflater, getSherlockActivity());
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void configureActionBar() {
		restoreActionBar(R.string.task_list);
	}

	@Override
	public void addFilterHeader() {

	}

	@Override
	public void onListItemClick(ListView l, View v, int postion, long id) {
		Task task = (Task) adapter.getItem(postion);
		// Action code 2 is edit mode, so the task is attached as the "entity" extra.
		TaskEditActivity.startWithAction(getSherlockActivity(),
				2, task);

	}

	@Override
	protected void createEmptyView(ViewGroup group) {
		ClickableSpan[] clickable = new ClickableSpan[1];
		clickable[0] = new AddTaskSpan(targetId, targetType, targetName);
		loadingView = new EmptyStateView(getActivity(),
				group.findViewById(android.R.id.empty), clickable, R.drawable.ic_empty_tasks,
				R.string.empty_title_tasks_related_to_contact,
				R.string.empty_subtitle_tasks_related_to_contact);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.inflateMenu(menu, inflater, R.menu.task_list);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean res = true;

		switch (item.getItemId()) {

		case R.id.menu_filter_due_day:
			registerSyncReceiver();
			break;

		// When showMenu is false this case falls through to default and the base class handles the
		// item.
		case R.id.menu_add:
			if (showMenu) {
				TaskEditActivity.start(getSherlockActivity());
				break;
			}

		default:
			res = super.onOptionsItemSelected(item);
			break;

		}
		return res;
	}

	@Override
	protected void reloadData() {

		// The filter icon shows as active only when a "time" filter is present.
		super
				.setFilterIcon(this.filters
						.get("time") != null,
						filterMenu.findItem(R.id.menu_filter_due_day));
		updateFilterMenu(2);

	}

	@Override
	protected void setupActionBar(ActionBar actionBar) {

	}

	// 按到期日筛选
	private void registerSyncReceiver() {
		String[] cityNames = getResources().getStringArray(
				R.array.tasks_due_date_filters);

		// Preselects row 0 when no "time" filter is stored, otherwise the stored index.
		int checkedItem = 0;
		Integer filterTaskDue = (Integer) this.filters
				.get("time");
		if ((filterTaskDue != null)) {
			checkedItem = filterTaskDue;
		}
		// TaskTimeFilterListener receives the chosen row.
		CityOptions.showSingleChoiceDialog(getActivity(), R.string.filter_by_due_day,
				cityNames, checkedItem, new TaskTimeFilterListener(this), this);
	}
}
