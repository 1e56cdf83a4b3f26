/*
 * Adds a contact-choosing screen for the device address book on top of
 * AndroidContactChooseBasicActivity. The base activity calls createAdapter, onCreateLoader and
 * createComparator to set up, load and order the list, matchesFilter to search it, and startSync
 * when selection is done; this class answers them with ContactIndexAdapter, AndroidContactLoader,
 * ContactComparator and ContactSyncTask.
 */
package com.beltarel.base.auth.sync.conatctsync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.beltarel.base.auth.sync.conatctsync.adapter.ContactIndexAdapter;
import com.beltarel.base.auth.sync.conatctsync.loader.AndroidContactLoader;

import java.util.Comparator;
import java.util.Iterator;

public class AndroidContactChooseActivity
		extends
		AndroidContactChooseBasicActivity {

	@Override
	public boolean matchesFilter(Object userObj, String str) {
		return matchesEntity((ContactEntity) userObj, str);
	}

	/**
	 * Starts the screen from any Context without extras, so a ConfirmSyncClickListener can open it
	 * from the sync dialog.
	 */
	public static void launch(Context c) {
		c.startActivity(new Intent(c,
				AndroidContactChooseActivity.class));
	}

	@Override
	public Loader onCreateLoader(int loaderId, Bundle bundle) {
		Loader loader = null;

		// Only id 0 builds a loader, matching initLoader(0, ...) in the base onCreate; any other
		// id returns null.
		if (loaderId == 0) {
			loader = new AndroidContactLoader(this);
		}

		return loader;
	}

	@Override
	public void startSync() {
		new ContactSyncTask(this).execute(new Void[0]);
	}

	@Override
	public void createAdapter() {
		adapter = new ContactIndexAdapter(
				getLayoutInflater(), this);
	}

	// Matches by name (case-insensitive) or by any phone number containing the text
	public boolean matchesEntity(ContactEntity c, String str) {

		if (c.getName().toLowerCase()
				.contains(str.toLowerCase())) {
			return true;
		}
		if (c.getPhones() != null) {
			Iterator<String> phones = c.getPhones().iterator();
			while (phones.hasNext()) {
				// Phone matching is literal and case-sensitive: "138" finds "13812345678", but
				// "138 1" does not.
				if (phones.next().contains(str)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Comparator createComparator() {
		return new ContactComparator(this);
	}
}
