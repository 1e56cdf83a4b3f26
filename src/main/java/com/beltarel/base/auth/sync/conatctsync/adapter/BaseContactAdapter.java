/*
 * Backs a contact list view: it holds the contact items, recycles row views through
 * ContactViewHolder, and keeps a shared selected list that the holders change on clicks and that
 * toggleSelectAll fills or empties. Subclasses decide how a row's text is shown and which row an
 * index letter jumps to.
 */
package com.beltarel.base.auth.sync.conatctsync.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltarel.base.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContactAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	/**
	 * Stays null until setItems runs, and getCount reports that as zero rows.
	 */
	protected List items;
	/**
	 * Package-private so ContactViewHolder can add and remove items directly; contains and remove
	 * match items by equals.
	 */
	List selected;
	private Context context;

	public BaseContactAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
		selected = new ArrayList();
	}
	public void setItems(List items) {
		this.items = items;
	}
	public List getSelectedItems() {
		return selected;
	}
	public View getView(int pos, View v, ViewGroup vp) {
		ContactViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; a recycled view already carries
		// its holder in the tag, so only position, check state and text are rebound.
		if(v == null) {
			v = inflater.inflate(R.layout.item_android_contact_list_item, null);
			holder = new ContactViewHolder(this, v);
			v.setTag(holder);
		} else {
			holder = (ContactViewHolder) v.getTag();
		}
		holder.bind(pos);
		return v;
	}
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	public Object getItem(int pos) {
		return items.get(pos);
	}
	public long getItemId(int pos) {
		return 0;
	}
	public void toggleSelectAll() {
		if (items != null && items.size() > 0) {
			// Equal sizes are read as everything selected, so the call clears; otherwise the
			// selection is rebuilt as all items, then the list is redrawn.
			if (selected.size() == items.size()) {
				selected.clear();
			} else {
				selected.clear();
				selected.addAll(items);
			}
			notifyDataSetChanged();
		}
	}
	public abstract void bindView(TextView tv, Object obj);
	public abstract int findPositionByLetter(String s);
}
