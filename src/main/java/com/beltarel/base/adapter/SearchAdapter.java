/*
 * Backs the search list with a cursor. It starts with no cursor. newView inflates item_search and
 * stores a SearchItemViewHolder in the view's tag, and bindView fetches that holder and passes it
 * the current cursor row.
 */
package com.beltarel.base.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltarel.base.R;

public class SearchAdapter extends CursorAdapter {

	public SearchAdapter(Context context) {
		super(context, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Works only on views made by newView, because the tag must already hold a holder.
		SearchItemViewHolder holder = (SearchItemViewHolder) view.getTag();
		holder.bind(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_search, null);

		SearchItemViewHolder holder = new SearchItemViewHolder(this, view);
		view.setTag(holder);

		return view;
	}
}
