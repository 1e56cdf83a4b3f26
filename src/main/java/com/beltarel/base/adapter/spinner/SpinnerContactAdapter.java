/*
 * Spinner adapter for contacts, with every behaviour inherited unchanged from EntityListAdapter.
 */
package com.beltarel.base.adapter.spinner;

import android.content.Context;

import java.util.List;

public class SpinnerContactAdapter extends EntityListAdapter {

	public SpinnerContactAdapter(Context context, List entities) {
		super(context, entities);
	}
	
}
