package com.beltarel.base.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.beltarel.base.R;

/**
 * Action bar list navigation of a list screen: one row per name, position 0 the list and
 * position 1 the map.
 */
public class ListNavigationAdapter extends ArrayAdapter<String> {

	public ListNavigationAdapter(Context context, String[] names) {
		super(context, R.layout.sherlock_spinner_item, names);
		setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
	}

}
