/*
 * Loads deals with stage_id 8 or 10 whose update time is after the start of a period of the given
 * number of days, on a background thread each time the loader starts.
 */
package com.beltarel.base.ui.dashboard.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.provider.tables.EntityTable;
import com.beltarel.base.util.DateUtil;

import java.util.List;

public class WonLostLoader extends AsyncTaskLoader {

	private int days;
	
	@Override
	protected void onStartLoading() {
		forceLoad();
	}
	
	@Override
	public Object loadInBackground() {
		return loadWonLost();
	}
	
	public WonLostLoader(Context context, int days) {
		super(context);
		this.days = days;
	}

	public List loadWonLost(){
		// DateUtil.startOfPeriod turns days into the cutoff timestamp, and the strict comparison
		// excludes a deal updated exactly at the cutoff; the results come back with no set order.
		long period = DateUtil.startOfPeriod(days);
		return ContactProvider2.instance.queryList((EntityTable) DealTable.INSTANCE, "( stage_id=8 or stage_id=10 ) and update_at > " + period, (String) null);
	}
	
}
