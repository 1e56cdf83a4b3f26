/*
 * Background task that saves the contacts chosen on AndroidLeadContactChooseActivity as leads. It
 * reads the phone numbers of non-deleted leads, then for each chosen contact reads a Lead through
 * ContactSyncHelper, inserts its base and then the lead. Progress and closing come from
 * SyncTaskBase.
 */
package com.beltarel.base.auth.sync.conatctsync;

import android.net.Uri;

import com.beltarel.base.auth.sync.ContactSyncHelper;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.util.TextUtil;

import java.util.List;

class LeadSyncTask extends SyncTaskBase
{
	final AndroidLeadContactChooseActivity activity3;

	LeadSyncTask(
			AndroidLeadContactChooseActivity activity) {
		super(activity);
		this.activity3 = activity;
	}

	protected Integer syncLeads(Void... params) {

		List<ContactEntity> selected = (List<ContactEntity>) activity3.adapter
				.getSelectedItems();

		ContactProvider provider = new ContactProvider(
				activity3);
		// Only the leads table is read here, unlike ContactSyncTask, which also reads the person
		// and company tables.
		List<String> existing = ContactSyncHelper
				.queryPhoneNumbers(
						activity3,
						Uri.withAppendedPath(
								LeadTable.CONTENT_URI,
								"contact_base"),
						"leads.delete_flag = 0");

		for (int i = 0; i < selected.size(); i++) {
			Lead contacts = ContactSyncHelper
					.readLeadFromContacts(activity3,
							selected.get(i).getId(),
							existing);

			// A null lead, a missing base or an empty full name skips the insert, but progress
			// still advances.
			if (contacts == null
					|| contacts.getBase() == null
					|| TextUtil.isEmptyOrNull(contacts
							.getFullName())) {
				publishProgress(new Integer[] { i + 1 });
				continue;
			}
			provider.insertContactBase(contacts.getBase());
			contacts.setBaseId(contacts.getBase().getId());
			provider.insertLead(contacts);
			publishProgress(new Integer[] { i + 1 });

		}
		// Returns null rather than a count; onSyncFinished casts it to Integer without reading it.
		return null;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return syncLeads((Void[]) arg0);
	}

}
