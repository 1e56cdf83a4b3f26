/*
 * Shows the list of reports and opens the tapped one. When its activity is created it also sets
 * the action bar to standard navigation with the reports title.
 */
package com.beltarel.base.ui.reports;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.R;
import com.beltarel.base.adapter.ReportAdapter;

public class ReportsFragment extends SherlockFragment implements AdapterView.OnItemClickListener{
	private ListView listView;
	private LayoutInflater inflater;
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row position is used as the report index, so the adapter's row order must match
		// startReport's cases 0 to 2.
		BaseReportActivity.startReport(getSherlockActivity(),position);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the ReportAdapter built later in onActivityCreated.
		this.inflater = inflater;
		setHasOptionsMenu(true);		
		return inflater.inflate(R.layout.fragment_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getView only returns the root once onCreateView has returned, so the list is looked up
		// here rather than there.
		listView = (ListView) getView().findViewById(R.id.fragment_list);
		listView.setAdapter(new ReportAdapter(getActivity(), inflater));		
		listView.setOnItemClickListener(this);
		ActionBar ab = getSherlockActivity().getSupportActionBar();
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		ab.setDisplayShowTitleEnabled(true);
		ab.setTitle(getResources().getString(R.string.reports));
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

}
