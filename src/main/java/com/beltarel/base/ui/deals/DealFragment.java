package com.beltarel.base.ui.deals;

import android.annotation.SuppressLint;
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
import com.beltarel.base.adapter.DealSelectAdapter;
import com.beltarel.base.adapter.ListNavigationAdapter;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.ui.BaseMenuListFragment;
import com.beltarel.base.ui.deals.loader.DealListLoader;
import com.beltarel.base.ui.widget.EmptyStateView;
import com.beltarel.base.ui.widget.span.AddDealSpan;
import com.beltarel.base.util.CityOptions;
import com.beltarel.base.util.EntityCache;

import java.util.List;

/**
 * Deals grouped by stage, each stage led by a header row (id 0, value = count). With a contact
 * (targetId/targetType) only that contact's deals are listed.
 */
@SuppressLint("ValidFragment")
public class DealFragment extends BaseMenuListFragment {

	public DealFragment() {
	}

	public DealFragment(boolean showMenu, Integer stageId) {
		super(showMenu);
		// A null stage leaves the filter map without a "stage" entry (open deals only).
		if (stageId != null)
			filters.put("stage", stageId);
	}

	public DealFragment(boolean showMenu, Integer contactId, Integer contactType, String contactName) {
		super(showMenu, contactId, contactType, contactName);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The adapter must exist before the superclass call; a subclass may have set its own.
		if (adapter == null)
			adapter = new DealSelectAdapter(inflater);
		super.onActivityCreated(savedInstanceState);
	}

	public Integer getContactId() {
		return getTargetId();
	}

	public Integer getContactType() {
		return getTargetType();
	}

	public List getTagIds() {
		return getTags();
	}

	public String getSearchText() {
		return getQuery();
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		// With the filter header, list positions are one ahead of adapter indexes. Header rows
		// (id 0) and the footer row are disabled in the adapter.
		int index = showMenu ? position - 1 : position;
		if (index < 0 || index >= adapter.getCount() - 1)
			return;
		Deal deal = (Deal) adapter.getItem(index);
		// Started for result (a task's "task for" pick), the list answers with the deal instead.
		if (deal.getId() != 0 && getActivity().getCallingActivity() != null) {
			getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("id", deal.getId()).putExtra("name", deal.getName()));
			getActivity().finish();
		} else if (deal.getId() != 0)
			DealDetailActivity.start(getActivity(), deal, DealDetailActivity.class);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflateMenu(menu, inflater, R.menu.deal_list);
		// The stage filter given at creation shows once the menu exists.
		if (showMenu && !filters.isEmpty())
			reloadData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// As a tab of a detail screen this list has no menu of its own; the host's items
		// (its own "add") are not meant for it.
		if (!showMenu)
			return false;
		switch (item.getItemId()) {
		case R.id.menu_filter_stage:
			showStageFilter();
			return true;
		case R.id.menu_add:
			if (targetId != null && targetType != null)
				DealEditActivity.start(getActivity(), targetId.intValue(), targetType.intValue(), targetName);
			else
				DealEditActivity.start(getActivity(), 1);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void showStageFilter() {
		// Position 0 is "all active stages"; stage i sits at position i + 1 (see
		// StageDialogListener).
		String[] arrayStages = EntityCache.getStageNames(getActivity());
		int checkedItem = EntityCache.getStagePosition(filters.get("stage"));
		CityOptions.showSingleChoiceDialog(getActivity(),
				R.string.filter_by_stage, arrayStages, checkedItem,
				new StageDialogListener(this), this);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new DealListLoader(getActivity(), this);
	}

	@Override
	protected void createEmptyView(ViewGroup root) {
		ClickableSpan[] spans = { new AddDealSpan(getSherlockActivity()) };
		loadingView = new EmptyStateView(getActivity(),
				root.findViewById(android.R.id.empty), spans,
				R.drawable.ic_empty_deals, R.string.empty_title_deals,
				R.string.empty_subtitle_deals);
	}

	@Override
	protected void setupActionBar(ActionBar actionBar) {
		actionBar.setListNavigationCallbacks(new ListNavigationAdapter(
				getActivity(), new String[] { getString(R.string.deal_list),
				getString(R.string.deal_map) }), this);
	}

	@Override
	protected void reloadData() {
		// The stage item shows as active only while a stage filter is set.
		setFilterIcon(filters.get("stage") != null,
				filterMenu.findItem(R.id.menu_filter_stage));
		updateFilterMenu(5);
	}

	@Override
	protected String[] getCityNames() {
		return CityOptions.getDealCities(getActivity());
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onDataLoaded(Loader loader, List list) {
		// 12 is the deal entity type, used by the map.
		mapType = 12;
		super.onDataLoaded(loader, list);
	}
}
