/*
 * Background task that saves the contacts chosen on AndroidContactChooseActivity as local contact
 * persons. It first gathers the phone numbers of non-deleted persons and companies, then reads
 * each chosen device contact through ContactSyncHelper with that list. For each usable result it
 * inserts the contact base, then the person. SyncTaskBase shows the progress and closes the screen
 * when done.
 */
package com.beltarel.base.auth.sync.conatctsync;

import android.net.Uri;

import com.beltarel.base.auth.sync.ContactSyncHelper;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.provider.tables.ContactCompanyTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

class ContactSyncTask extends SyncTaskBase {
	final AndroidContactChooseActivity chooseActivity;

	ContactSyncTask(AndroidContactChooseActivity chooseActivity) {
		super(chooseActivity);
		this.chooseActivity = chooseActivity;
	}

	protected Integer syncContacts(Void... params) {

		List<ContactEntity> selected = (List<ContactEntity>) chooseActivity.adapter
				.getSelectedItems();

		ContactProvider provider = new ContactProvider(
				chooseActivity);
		// Numbers from both person and company rows with delete_flag = 0 form one list that is
		// passed to every readPersonFromContacts call.
		List<String> existing = new ArrayList<String>(ContactSyncHelper
				.queryPhoneNumbers(
						chooseActivity,
						Uri.withAppendedPath(
								ContactPersonTable.CONTENT_URI,
								"contact_base"),
						"contact_person.delete_flag = 0"));

		existing.addAll(ContactSyncHelper
				.queryPhoneNumbers(
						chooseActivity,
						Uri.withAppendedPath(
								ContactCompanyTable.contentUri,
								"contact_base"),
						"contact_company.delete_flag = 0"));
		int count = 0;
		// Progress is i + 1, even for skipped contacts, so with 3 selected the bar ends at 3, the
		// max set in onPreExecute.
		for (int i = 0; i < selected.size(); i++) {
			ContactPerson c = ContactSyncHelper
					.readPersonFromContacts(chooseActivity,
							selected.get(i).getId(), existing);
			ConsoleLogger.logString(
					"AndroidContactChooseBasicActivity",
					"add:" + c);
			// Contacts that read as null, have no base, or have no name are skipped and not
			// counted.
			if (c == null || c.getBase() == null
					|| TextUtil.isEmptyOrNull(c.getName())) {
				publishProgress(new Integer[] { i + 1 });
				continue;
			}
			// The base is inserted before the person, and its id is copied into the person's base
			// id before the person insert.
			provider.insertContactBase(c.getBase());
			c.setBaseId(c.getBase().getId());
			provider.insertContactPersonAndSync(c, false);
			count++;
			publishProgress(new Integer[] { i + 1 });

		}
		// Number of persons inserted; with 4 selected and 1 skipped this is 3.
		return count;
	}

	@Override
	protected void onSyncFinished(Integer result) {
		super.onSyncFinished(result);
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// Runs on the worker thread and forwards to syncContacts.
		return syncContacts((Void[]) arg0);
	}

}
