/*
 * Orders contacts for AndroidLeadContactChooseActivity by their sort key, using String compareTo,
 * so keys must be set before sorting.
 */
package com.beltarel.base.auth.sync.conatctsync;

import java.util.Comparator;

class LeadComparator implements Comparator {
	final AndroidLeadContactChooseActivity activity;

	LeadComparator(AndroidLeadContactChooseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByName((ContactEntity) arg0,
				(ContactEntity) arg1);
	}

	public int compareByName(ContactEntity c1,
			ContactEntity c2) {

		return c1.getSortKey().compareTo(c2.getSortKey());
	}
}
