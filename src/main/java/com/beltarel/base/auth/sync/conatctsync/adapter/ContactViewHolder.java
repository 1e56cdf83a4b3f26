/*
 * Caches a contact row's name view and checkbox and turns a click on either into a change of the
 * adapter's shared selected list. bind must run before any click so position points at the row's
 * current item; since rows are recycled, getView calls it on every reuse.
 */
package com.beltarel.base.auth.sync.conatctsync.adapter;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.beltarel.base.R;

class ContactViewHolder implements View.OnClickListener {
	public ContactViewHolder(BaseContactAdapter adapter, View view) {
		this.adapter = adapter;
		this.nameView = (TextView) view.findViewById(R.id.item_android_contact_name);
		this.checkBox = (CheckedTextView) view.findViewById(R.id.item_android_contact_checkbox);
		this.checkBox.setOnClickListener(this);
		view.setOnClickListener(this);
	}
	public void bind(int i) {
		// Kept for onClick, which looks the item up again by this position.
		position = i;
		Object obj = adapter.items.get(i);
		if (adapter.selected.contains(obj)) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		adapter.bindView(nameView, obj);
	}
	public void onClick(View v) {
		// The box is toggled first and its new state then mirrored into the selection, so the
		// check mark and the list stay in step without a redraw.
		checkBox.setChecked(!checkBox.isChecked());
		if (checkBox.isChecked()) { // new check
			adapter.selected.add(adapter.items.get(position));
		} else {
			adapter.selected.remove(adapter.items.get(position));
		}
	}

	final BaseContactAdapter adapter;
	int position;
	TextView nameView;
	CheckedTextView checkBox;
}
