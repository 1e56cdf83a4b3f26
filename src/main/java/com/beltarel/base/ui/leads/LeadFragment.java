/*
 * Shows leads in a BaseMenuListFragment, with list and map navigation, a status filter held in the
 * inherited filters map under "key", and menu items that add a lead or import device contacts.
 * Rows come from a LeadListLoader. A tap opens the lead's detail screen, or returns the lead's id
 * and full name when the host activity was started for a result.
 */
package com.beltarel.base.ui.leads;

import android.app.Activity;
import android.content.Intent;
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
import com.beltarel.base.adapter.ListNavigationAdapter;
import com.beltarel.base.adapter.LeadAdapter;
import com.beltarel.base.auth.sync.conatctsync.AndroidLeadContactChooseActivity;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.ui.BaseMenuListFragment;
import com.beltarel.base.ui.widget.EmptyStateView;
import com.beltarel.base.ui.widget.span.AddLeadSpan;
import com.beltarel.base.ui.leads.loader.LeadListLoader;
import com.beltarel.base.util.CityOptions;
import com.beltarel.base.util.EntityCache;

import java.util.List;

/**
 * Fragment to display a list of leads
 */
public class LeadFragment extends BaseMenuListFragment {
	public LeadFragment() {

	}

	/**
	 * isMap goes to the base class, and a non-null key becomes the starting status filter.
	 */
	public LeadFragment(boolean isMap, Integer key) {
		super(isMap);
		if (key != null)
			filters.put("key", key);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The adapter is created before the superclass call, so it already exists while that call
		// runs.
		adapter = new LeadAdapter(inflater);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {

		// List positions are one ahead of adapter indexes. For example, tapping position 1 opens
		// adapter item 0. The footer row and the letter rows are not leads.
		// Started for result (a task's "task for" pick), the list answers with the lead instead.
		if (adapter.isEnabled(position - 1) && getActivity().getCallingActivity() != null) {
			Lead lead = (Lead) adapter.getItem(position - 1);
			getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("id", lead.getId()).putExtra("name", lead.getFullName()));
			getActivity().finish();
		} else if (adapter.isEnabled(position - 1))
			LeadDetailActivity.start(getActivity(),
					(Lead) adapter.getItem(position - 1), LeadDetailActivity.class);
	}

	@Override
	public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {
		inflateMenu(optionsMenu, inflater, R.menu.lead_list);
		// reloadData looks up the filter item in filterMenu, so a filter set earlier, such as a
		// constructor key, is applied only after inflateMenu.
		if (!filters.isEmpty())
			reloadData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_filter_status:
			showStatusFilter();
			return true;
		case R.id.menu_add:
			LeadEditActivity.launchAction(getActivity(), 1);
			return true;
		case R.id.menu_sub_sync_contact:
			AndroidLeadContactChooseActivity.launch(getActivity());
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void showStatusFilter() {
		String[] arrayStatus = EntityCache.getLeadStatusNames(getActivity());
		// The current key filter picks which status row starts checked.
		int checkedItem = EntityCache.getLeadStatusPosition(filters
				.get("key"));
		CityOptions.showSingleChoiceDialog(getActivity(),
				R.string.filter_by_status, arrayStatus, checkedItem,
				new LeadStatusDialogListener(this), this);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new LeadListLoader(getActivity(), this);
	}

	@Override
	protected void createEmptyView(final ViewGroup root) {
		ClickableSpan[] spans = { new AddLeadSpan() };

		loadingView = new EmptyStateView(getActivity(),
				root.findViewById(android.R.id.empty), spans,
				R.drawable.ic_empty_leads, R.string.empty_title_leads,
				R.string.empty_subtitle_leads);
	}

	@Override
	protected void setupActionBar(final ActionBar chrome) {
		chrome.setListNavigationCallbacks(new ListNavigationAdapter(
				getActivity(), new String[] { getString(R.string.lead_list),
				getString(R.string.lead_map) }), this);

	}

	@Override
	protected void reloadData() {
		// The status filter icon shows as active exactly when a key is set.
		setFilterIcon(
				filters.get("key") != null,
				filterMenu.findItem(R.id.menu_filter_status));
		updateFilterMenu(5);
	}

	@Override
	protected String[] getCityNames() {
		return CityOptions.getLeadCities(getActivity());
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onDataLoaded(Loader loader, List list) {
		// Sets the inherited mapType to 13 before the base class handles the loaded list.
		mapType = 13;
		super.onDataLoaded(loader, list);
	}
}
