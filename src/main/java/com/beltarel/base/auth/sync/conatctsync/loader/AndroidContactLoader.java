package com.beltarel.base.auth.sync.conatctsync.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.auth.sync.ContactSyncHelper;

import java.util.List;

/**
 * Loads the phone contacts that are not yet CRM persons or companies, one ContactEntity per raw contact with all its numbers.
 */
public class AndroidContactLoader extends AsyncTaskLoader<List> {

	public AndroidContactLoader(Context context) {
		super(context);
	}

	@Override
	public List loadInBackground() {
		return ContactSyncHelper.getUnlinkedPersonEntities(getContext());
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
}
