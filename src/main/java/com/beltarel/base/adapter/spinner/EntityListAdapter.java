package com.beltarel.base.adapter.spinner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltarel.base.entity.Entity;

import java.util.List;

/**
 * Adapter for lists of Entity objects; each row shows the entity's name
 * and the item id is the entity's id.
 */
public abstract class EntityListAdapter extends BaseAdapter {
	protected List entities;
	private LayoutInflater inflater;
	private Context context;
	
	public EntityListAdapter(Context context, List entities) {
		super();
		this.entities = entities;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Casts each element to Entity, so a list holding any other type throws ClassCastException
		// here, in getView and in positionOfId.
		return ((Entity) entities.get(position)).getId();
	}

	@SuppressLint("NewApi") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;

		// Only recycled TextView rows are reused; any other recycled view is ignored and a new
		// dropdown row is inflated.
		if (convertView != null && convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view =  (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		view.setText(((Entity) entities.get(position)).getName());
		// The background is set on every bind, so reused rows never keep a different colour.
		view.setBackgroundColor(Color.LTGRAY);
		
		return view;
	}
	
	/**
	 * Gets the position of the entity with the given id, or 0 if no entity matches (-1, no
	 * selection, when the list is empty).
	 */
	public int positionOfId(int id) {
		// Linear scan where the first match wins for duplicate ids; a result of 0 cannot tell
		// "first row" from "not found".
		for (int i = 0; i < entities.size(); i++) {
			if (((Entity)entities.get(i)).getId() == id) {
				return i;
			}
		}
		
		return entities.isEmpty() ? -1 : 0;
	}
}
