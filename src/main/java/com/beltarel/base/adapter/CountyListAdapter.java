package com.beltarel.base.adapter;

import android.content.Context;

import com.beltarel.base.data.AreaModel;

import java.util.List;

/**
 * County names of one city for the address picker dialog, one row per AreaModel.
 */
public class CountyListAdapter extends ProvinceListAdapter {

	public CountyListAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	protected String name(Object item) {
		return ((AreaModel) item).getArea();
	}
}
