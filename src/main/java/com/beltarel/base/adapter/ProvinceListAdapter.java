/*
 * Shows the given items as single text rows in the platform's simple_list_item_1 layout and reuses
 * recycled views. Subclasses override only name to choose each row's text.
 */
package com.beltarel.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltarel.base.data.ProvinceModel;

import java.util.List;

/**
 * Province names for the address picker dialog, one row per ProvinceModel; the city and county
 * pickers list theirs the same way.
 */
public class ProvinceListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public ProvinceListAdapter(Context context, List items) {
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated, and with no parent; recycled rows just get new text.
			convertView = this.inflater.inflate(android.R.layout.simple_list_item_1, null);
		}
		TextView name = (TextView) convertView.findViewById(android.R.id.text1);
		name.setText(name(this.items.get(position)));
		return convertView;
	}

	/** The text of one row. */
	protected String name(Object item) {
		return ((ProvinceModel) item).getProvince();
	}
}
