/*
 * Shows DealContact items in item_deal_contact rows, recycling convert views through a
 * DealContactViewHolder stored as each row's tag; the holder reads its item by position from this
 * adapter's items.
 */
package com.beltarel.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltarel.base.R;
import com.beltarel.base.adapter.entity.DealContact;

/**
 * DealContact*类型的适配器
 */
public class DealContactAdapter extends EntityListAdapter {

	public DealContactAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgroup) {
		DealContactViewHolder holder;
		// Any non-null convertView is assumed to carry a holder tag set here.
		if (view == null) {

			view = inflater.inflate(R.layout.item_deal_contact, null);
			holder = new DealContactViewHolder(this, view);
			view.setTag(holder);
		} else {
			holder = (DealContactViewHolder) view.getTag();
		}
		holder.bind(pos);
		return view;
	}

	@Override
	public int getCount() {
		if (items == null)
			return 0;
		else
			return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	/**
	 * Uses the DealContact's own id as the row id.
	 */
	@Override
	public long getItemId(int pos) {
		return ((DealContact) items.get(pos)).getId();
	}

}
