/*
 * Loads deals on a background thread each time the loader starts, fetching those with delete_flag
 * 0, hot set to 1 and stage_id below 8, most recently updated first, through ContactProvider2's
 * list query.
 */
package com.beltarel.base.ui.dashboard.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.DealTable;

import java.util.List;

public class ImportDealLoader extends AsyncTaskLoader {

	private String keyword;
	
	@Override
	protected void onStartLoading() {
		forceLoad();
	}
	
	@Override
	public Object loadInBackground() {
		return loadDeals();
	}
	
	public ImportDealLoader(Context context, String keyword) {
		super(context);
		setKeyword(keyword);
	}

	public List loadDeals(){
		List import_deals = ContactProvider2.instance.queryList(DealTable.INSTANCE, "delete_flag = 0 and hot=1 and stage_id < 8", "update_at DESC");
		return import_deals;
	}
	
	public void setKeyword(String str)
	{
		this.keyword = str;
	}
	
}
