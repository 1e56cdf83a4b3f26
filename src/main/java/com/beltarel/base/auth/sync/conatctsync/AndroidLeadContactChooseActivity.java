/*
 * Adds a contact-choosing screen for importing device contacts as leads, on top of
 * AndroidContactChooseBasicActivity. It answers the base hooks with ContactListAdapter,
 * AndroidLeadContactLoader, LeadComparator and LeadSyncTask, so the shared screen loads, sorts,
 * filters and then saves the chosen contacts as leads.
 */
package com.beltarel.base.auth.sync.conatctsync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.beltarel.base.auth.sync.conatctsync.adapter.ContactListAdapter;
import com.beltarel.base.auth.sync.conatctsync.loader.AndroidLeadContactLoader;

import java.util.Comparator;
import java.util.Iterator;

public class AndroidLeadContactChooseActivity
		extends
		AndroidContactChooseBasicActivity {

	@Override
	public boolean matchesFilter(Object userObj, String str) {
		return matchesEntity((ContactEntity) userObj, str);
	}

	/**
	 * Starts the screen from any Context with no extras.
	 */
	public static void launch(Context c) {
		c.startActivity(new Intent(c,
				AndroidLeadContactChooseActivity.class));
	}

	@Override
	public Loader onCreateLoader(int loaderId, Bundle bundle) {
		Loader loader = null;

		// Only loader id 0, the one the base onCreate starts, gets a loader; others get null.
		if (loaderId == 0) {
			loader = new AndroidLeadContactLoader(this);
		}

		return loader;
	}

	@Override
	public void startSync() {
		new LeadSyncTask(this).execute(new Void[0]);
	}

	@Override
	public void createAdapter() {
		adapter = new ContactListAdapter(getLayoutInflater(), this);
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
				// A search text of "555" matches a contact having "0555123" among its phones, even
				// when the name does not match.
				if (phones.next().contains(str)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Comparator createComparator() {
		return new LeadComparator(this);
	}
}
