package com.beltarel.base.auth.sync.conatctsync.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.auth.sync.ContactSyncHelper;

import java.util.List;

/**
 * Loads the phone contacts that are not yet CRM leads, one ContactEntity per raw contact with all its numbers.
 */
public class AndroidLeadContactLoader extends AsyncTaskLoader<List> {

	public AndroidLeadContactLoader(Context context) {
		super(context);
	}

	@Override
	public List loadInBackground() {
		return ContactSyncHelper.getUnlinkedLeadEntities(getContext());
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
}
