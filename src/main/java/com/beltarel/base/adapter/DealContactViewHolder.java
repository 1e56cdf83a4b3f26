/*
 * Binds one DealContact to three text views looked up once in the constructor; bind reads the item
 * by position from the adapter's items and sets text, visibility and boldness.
 */
package com.beltarel.base.adapter;

import android.view.View;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.adapter.entity.DealContact;
import com.beltarel.base.util.TextUtil;

class DealContactViewHolder {
	// cache the metadata view by references:
	private TextView nameView;
	private TextView companyView;
	private TextView typeView;
	final DealContactAdapter adapter;

	public DealContactViewHolder(DealContactAdapter adapter, View view) {
		this.adapter = adapter;
		nameView = (TextView) view.findViewById(R.id.item_deal_contact_name);
		companyView = (TextView) view
				.findViewById(R.id.item_deal_contact_company_name);
		typeView = (TextView) view.findViewById(R.id.item_deal_contact_type);
	}

	/**
	 * Each visibility and bold setting is written in both branches because the holder is reused
	 * for other rows; otherwise a view hidden for one item would stay hidden for the next. The
	 * type label comes from DealContact.typeLabel using the inflater's context.
	 */
	public void bind(int position) {
		DealContact dc = (DealContact) adapter.items.get(position);

		if (dc.getType() == 111) {
			typeView.setVisibility(View.GONE);
		} else {
			typeView.setVisibility(View.VISIBLE);
		}

		if (TextUtil.isEmptyOrNull(dc.getCompanyName())) {
			companyView.setVisibility(View.GONE);
		} else {
			companyView.setVisibility(View.VISIBLE);
		}

		if (dc.getType() == 111
				|| dc.getType() == 115) {
			nameView.getPaint().setFakeBoldText(true);
		} else {
			nameView.getPaint().setFakeBoldText(false);

		}

		nameView.setText(dc.getValue());
		typeView.setText(DealContact.typeLabel(dc.getType(), adapter.inflater
				.getContext()));
		companyView.setText(dc.getCompanyName());
	}
}
