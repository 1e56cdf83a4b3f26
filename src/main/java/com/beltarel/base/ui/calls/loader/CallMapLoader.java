/*
 * Loads the deals linked to one call log through the association table. It does this only on the
 * loader's first start. As a side effect it gives the association rows and the deal ids to the
 * editing activity, and it returns the deal names joined by commas. loadInBackground calls
 * loadDealNames, which calls the activity's setters from the loader's background thread before the
 * result is returned. The result is null when the cursor is null, has no rows or the query throws.
 */
package com.beltarel.base.ui.calls.loader;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.provider.tables.CallAssociationTable;
import com.beltarel.base.ui.calls.CallLogEditActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Used to load the deals that are associated with a particular call log
 */
public class CallMapLoader extends AsyncTaskLoader {

	private CallLogEditActivity activity;
	/**
	 * Set in the constructor and cleared by the first onStartLoading, so later starts of this
	 * loader instance start no new load.
	 */
	private boolean needsLoad;
	private int logId;

	public CallMapLoader(CallLogEditActivity activity, int callId) {
		super(activity);
		needsLoad = true;
		this.activity = activity;
		this.logId = callId;
	}

	/**
	 * Forces the data load if needed but will only load the data once
	 */
	@Override
	protected void onStartLoading() {
		if (needsLoad) {
			forceLoad();
			needsLoad = false;
		}
	}

	@Override
	public Object loadInBackground() {
		return loadDealNames();
	}

	/**
	 * Loads deal names associated with a call
	 * 
	 * @return comma separated deal names
	 */
	public String loadDealNames() {
		String dealNames = null;
		Cursor c = null;
		try {
			// Selects association rows for this log with entity_type 12 that are not deleted,
			// adding each deal's name and its id aliased as dealId.
			c = getContext()
					.getContentResolver()
					.query(Uri.withAppendedPath(
							CallAssociationTable.contentUri,
							"deals"),
							new String[] {
									"call_assosications.*",
									"deals.deal_name",
									"deals.id as dealId" },
							"log_id=" + logId
									+ " and entity_type=12 and call_assosications.delete_flag= 0",
							null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					List aList = new ArrayList();
					StringBuilder names = new StringBuilder();
					// The set removes duplicate deal ids, but the names do not: two rows for deal
					// 5 named Acme give "Acme,Acme" and the set {5}.
					Set<Integer> s = new HashSet<Integer>();
					do {
						aList.add(CallAssociationTable.INSTANCE.readRow(c));
						names.append(c.getString(c
								.getColumnIndexOrThrow("deal_name"))).append(",");
						s.add(c.getInt(c
								.getColumnIndexOrThrow("dealId")));
					} while (c.moveToNext());
					// Reached only when at least one row was read, so with no rows the activity's
					// linked and selected ids are left untouched.
					activity.setLinkedIds(aList);
					activity.setSelectedIds(s);
					// Drops the trailing comma: "Acme,Beta," becomes "Acme,Beta". A lone ","
					// (length 1) is returned as it is.
					dealNames = names.length() > 1 ? names.substring(0, names.length() - 1)
							: names.toString();
				}

			}
		} catch (Exception ex) {
			// A failure after the loop has finished still leaves dealNames at null, because it is
			// assigned last.
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return dealNames;
	}
}
