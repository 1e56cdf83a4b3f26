package com.beltarel.base.ui.deals;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.beltarel.base.R;
import com.beltarel.base.adapter.DealSelectAdapter;

/**
 * The deals of the called contact with check marks. An action mode shows the selected count;
 * ending it returns the selection (CallLogChooseCallback).
 */
@SuppressLint("ValidFragment")
public class DealCallLogChooseFragment extends DealFragment {

	private String selectedIds;

	private ActionMode actionMode;

	public DealCallLogChooseFragment() {
	}

	public DealCallLogChooseFragment(Integer contactId, Integer contactType, String selectedIds) {
		super(false, contactId, contactType, null);
		this.selectedIds = selectedIds;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("selectedIds", ((DealSelectAdapter) adapter).getSelectedIdsString());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			selectedIds = savedInstanceState.getString("selectedIds");
		// Multi-select mode, with the ids chosen before already checked.
		adapter = new DealSelectAdapter(inflater, selectedIds);
		super.onActivityCreated(savedInstanceState);
		actionMode = getSherlockActivity().startActionMode(new CallLogChooseCallback(this));
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		// Header rows (id 0) and the footer are disabled, so only deal rows get here.
		if (adapter.isSelectable(position) && actionMode != null) {
			actionMode.setTitle(getString(R.string.call_selected_title)
					+ ((DealSelectAdapter) adapter).getSelectedCount());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	protected void setupActionBar(ActionBar actionBar) {
	}

	@Override
	protected void reloadData() {
		getLoaderManager().restartLoader(0, null, this);
	}
}
