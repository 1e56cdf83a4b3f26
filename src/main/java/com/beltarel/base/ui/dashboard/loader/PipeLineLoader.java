/*
 * Loads every deal row with stage_id below 8 through ContactProvider2's list query, on a
 * background thread each time the loader starts.
 */
package com.beltarel.base.ui.dashboard.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.provider.tables.EntityTable;

import java.util.List;

public class PipeLineLoader extends AsyncTaskLoader {

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
	
	@Override
	public Object loadInBackground() {
		return loadPipeLine();
	}
	
	public PipeLineLoader(Context context) {
		super(context);
	}

	public List loadPipeLine(){
		// A null order argument leaves the row order to ContactProvider2.
		return ContactProvider2.instance.queryList((EntityTable) DealTable.INSTANCE, "stage_id<8", (String) null);
	}
	
}
