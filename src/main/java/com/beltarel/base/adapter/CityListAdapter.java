package com.beltarel.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltarel.base.data.CityModel;

import java.util.List;

/**
 * City names of one province for the address picker dialog, one row per CityModel.
 */
public class CityListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public CityListAdapter(Context context, List items) {
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(android.R.layout.simple_list_item_1, null);
		}
		TextView name = (TextView) convertView.findViewById(android.R.id.text1);
		name.setText(((CityModel) this.items.get(position)).getCity());
		return convertView;
	}
}
