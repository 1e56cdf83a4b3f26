/*
 * Shared base for the entity list adapters. It holds the raw item list and an inflater for
 * subclasses, reports one extra row beyond the items, and returns every row id as zero.
 */
package com.beltarel.base.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class EntityListAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected List items;


    // One extra trailing row is reserved as an empty footer view.
    @Override
    public int getCount() {
        // A null list yields 0 rows rather than a lone footer, while 3 items yield 4 rows with the
        // footer at position 3.
        return items ==null? 0:items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Only valid for positions below items.size(), because the footer position has no backing
        // item.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    public boolean isSelectable(int position) {
        return false;
    }

}
