/*
 * Loads, on a background thread, the non-deleted call log rows that belong to the fragment's
 * current target id and type, each paired with the name of its call outcome. onStartLoading forces
 * a new load every time the loader starts. loadInBackground hands the work to loadCallLogs, which
 * reads the target from the fragment only when the load actually runs. Errors are printed and then
 * swallowed, so the caller always gets a list, which is empty or partial after a failure.
 */
package com.beltarel.base.ui.calls.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.entity.CallLog;
import com.beltarel.base.provider.tables.CallLogTable;
import com.beltarel.base.provider.tables.EntityTable;
import com.beltarel.base.ui.calls.CallFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader used to display the list of call logs that are associated with a
 * particular entity
 */
public class CallLogListLoader extends AsyncTaskLoader {

	private CallFragment fragment;

	/**
	 * Selects every calls column plus the outcome's name column, which is read back by the column
	 * name "name" at the end of each row.
	 */
	private static final String[] PROJECTION = { "calls.*",
			"call_outcomes.name" };

	public CallLogListLoader(Context context, CallFragment frag) {
		super(context);
		this.fragment = frag;
	}

	@Override
	protected void onStartLoading() {
		// Loads are never skipped, so each start of the loader queries again and picks up new or
		// edited calls.
		forceLoad();
	}

	@Override
	public Object loadInBackground() {
		return loadCallLogs();
	}

	/**
	 * Loads the call logs of the fragment's entity
	 * 
	 * @return list of call logs
	 */
	public List loadCallLogs() {
		List<CallLog> callLogs = new ArrayList<CallLog>();
		Cursor c = null;
		try {
			int id = fragment.getTargetId();
			// Type 12 matches calls through the association table by entity id and type, while any
			// other type matches calls.called_id and calls.called_type directly; both branches
			// drop rows whose delete_flag is set.
			int contactType = fragment.getTargetType();
			// Join call logs with call associations if displaying an
			// opportunity
			String where = (contactType == 12) ? "calls.delete_flag = 0 and calls.id IN (SELECT call_assosications.log_id from call_assosications WHERE call_assosications.entity_id="
					+ id
					+ " and call_assosications.entity_type=" + contactType + ")"
					: "calls.delete_flag = 0 and calls.called_id=" + id
							+ " and calls.called_type=" + contactType;
			// The query goes to the calls content URI with the path segment call_outcomes
			// appended, so that the outcome name column in PROJECTION can be selected.
			c = getContext()
					.getContentResolver()
					.query(Uri.withAppendedPath(CallLogTable.contentUri,
							"call_outcomes"),
							PROJECTION, where, null, null);
			CallLog entity;
			EntityTable ob = CallLogTable.INSTANCE;
			// A null cursor or a query with no rows returns the empty list.
			if (c != null && c.moveToFirst()) {
				do {
					// The row is read through the shared CallLogTable instance and then cast,
					// which relies on that table building CallLog objects.
					entity = (CallLog) ob.fromCursor(c);
					entity.setOutComeName(c.getString(c
							.getColumnIndexOrThrow("name")));
					callLogs.add(entity);
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			// Rows added before a failure stay in the returned list.
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return callLogs;
	}

}
