/*
 * Caches the indicator, title and subtitle views of one search result row and fills them from the
 * current row of a Cursor.
 */
package com.beltarel.base.adapter;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltarel.base.R;

class SearchItemViewHolder {
    final SearchAdapter adapter;
    private ImageView indicatorView;
    private TextView titleView;
    private TextView subtitleView;

    public SearchItemViewHolder(SearchAdapter adapter,View v) {
        this.adapter =  adapter;
        indicatorView = (ImageView) v.findViewById(R.id.search_item_indicator_type);
        titleView = (TextView) v.findViewById(R.id.search_item_title);
        subtitleView = (TextView) v.findViewById(R.id.search_item_subtitle);

    }

    // Cursor columns: 1 = title, 2 = subtitle, 3 = indicator image resource.
    public void bind(Cursor c) {
        // Reads the cursor's current row, so the caller must already have moved the cursor to the
        // matching position.
        indicatorView.setImageResource(c.getInt(3));
        titleView.setText(c.getString(1));
        String subtitle = c.getString(2);
        // A missing or empty subtitle hides the view with GONE, which frees its space. The else
        // branch must restore VISIBLE because a recycled row may have been hidden by an earlier
        // bind.
        if(TextUtils.isEmpty(subtitle)){
            subtitleView.setVisibility(View.GONE);
        }else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }
    }
}
