package com.beltarel.base.adapter;

import android.content.Context;

import com.beltarel.base.data.CityModel;

import java.util.List;

/**
 * City names of one province for the address picker dialog, one row per CityModel.
 */
public class CityListAdapter extends ProvinceListAdapter {

	public CityListAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	protected String name(Object item) {
		return ((CityModel) item).getCity();
	}
}
