/*
 * Lists call outcomes as a single-choice list. Each row is a CheckedTextView, and the row is
 * checked only when its position equals selectedPosition. Callers change the choice with
 * setSelectedPosition and read it back with getSelectedCallOutCome.
 */
package com.beltarel.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.beltarel.base.R;
import com.beltarel.base.entity.CallOutCome;

import java.util.List;

public class CallOutComeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	
	/**
	 * Starts at 0, so the first outcome counts as chosen until set, and getSelectedCallOutCome
	 * needs a non-empty list.
	 */
	private int selectedPosition = 0;
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	public CallOutCome getSelectedCallOutCome() {
		// Returns null only when no list was given. An empty list still fails on the get call.
		return this.items == null ? null : (CallOutCome) this.items.get(this.selectedPosition);
	}
	
	public CallOutComeAdapter(List items, Context context) {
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
		// Uses the entity's own id rather than the row position.
		return ((CallOutCome) this.items.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// Recycled views are reused, which is why both branches below set the checked state: a
		// reused row keeps whatever check mark it had before.
		if (convertView == null) {
			view = this.inflater.inflate(R.layout.item_comeout, null);
		} else {
			view = convertView;
		}

		CheckedTextView textView = (CheckedTextView) view;
		CallOutCome outComelItem = (CallOutCome) this.items.get(position);
		
		if (this.selectedPosition == position) {
			textView.setChecked(true);
		} else {
			textView.setChecked(false);
		}
		textView.setText(outComelItem.getName());

		return view;
	}
}
