/*
 * List adapter that shows each ContactEntity's name and finds the row for an index letter by the
 * first character of its sort key.
 */
package com.beltarel.base.auth.sync.conatctsync.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.beltarel.base.auth.sync.conatctsync.ContactEntity;

public class ContactListAdapter extends BaseContactAdapter{
	@Override
	public void bindView(TextView tv, Object obj) {
		bindEntity(tv, (ContactEntity) obj);
	}
	public ContactListAdapter(LayoutInflater inflater, Context context) {
		super(inflater, context);
	}
	public void bindEntity(TextView tv, ContactEntity contact) {
		tv.setText(contact.getName());
	}
	@Override
	public int findPositionByLetter(String s) {
		// The match ignores case and uses only the first character; when items is null, getCount
		// is zero, so the loop never runs and -1 comes back.
		for (int i = 0; i < this.getCount(); i++) {
			ContactEntity entity = (ContactEntity) items.get(i);
			String name = entity.getSortKey();
			if (name != null && name.length() > 0) {
				String firstLetter = name.substring(0, 1);
				if (s.equalsIgnoreCase(firstLetter)) {
					return i;
				}
			}
		}
		return -1;
	}
}
