/*
 * Shows the call-log list for one target on top of BaseMenuListFragment. The target's type, id and
 * name go to the base class. This class supplies a CallLogAdapter, a CallLogListLoader and a
 * calls-specific empty state. Tapping a row opens CallLogEditActivity for that CallLog. The action
 * bar setup, getCityNames and reloadData overrides add nothing of their own.
 */
package com.beltarel.base.ui.calls;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.beltarel.base.R;
import com.beltarel.base.adapter.CallLogAdapter;
import com.beltarel.base.entity.CallLog;
import com.beltarel.base.ui.BaseMenuListFragment;
import com.beltarel.base.ui.calls.loader.CallLogListLoader;
import com.beltarel.base.ui.widget.EmptyStateView;

/**
 * 通话记录列表 fragment
 * 
 */
public class CallFragment extends BaseMenuListFragment {

	public CallFragment( Integer targetType, Integer targetId, String targetName ) {
		super( false, targetType, targetId, targetName );
	}

	/**
	 * No-argument form, which the framework needs to recreate the fragment; this class sets no
	 * target fields here.
	 */
	public CallFragment() {
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		// Assigned before super.onActivityCreated, so the adapter field is already set when the
		// base setup runs.
		adapter = new CallLogAdapter( inflater, getActivity(), targetName );
		super.onActivityCreated( savedInstanceState );
	}
	
	@Override
	protected void setupActionBar( ActionBar actionBar ) {}

	@Override
	protected void createEmptyView( ViewGroup parent ) {
		loadingView = new EmptyStateView( getActivity(), parent.findViewById( android.R.id.empty ), null,
				R.drawable.ic_empty_calls, R.string.empty_title_calls_contact,
				R.string.empty_subtitle_calls_contact );
	}

	@Override
	public void onListItemClick( ListView l, View v, int position, long id ) {
		// Rows are expected to hold CallLog objects; the tapped item is cast and handed to the
		// editor.
		CallLogEditActivity.startEditor( getSherlockActivity(),
				(CallLog) adapter.getItem( position ) );
	}

	@Override
	public Loader onCreateLoader( int id, Bundle args ) {
		// Ignores the loader id and arguments; the loader also gets this fragment as its second
		// argument.
		return new CallLogListLoader( getSherlockActivity(), this );
	}

	@Override
	protected String[] getCityNames() {
		return null;
	}
	
	@Override
	protected void reloadData() {
	}
}
