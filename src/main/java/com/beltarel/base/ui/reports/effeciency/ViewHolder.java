/*
 * Caches a row's name and value TextViews, which are set once when the row is inflated.
 */
package com.beltarel.base.ui.reports.effeciency;

import android.widget.TextView;

class ViewHolder {
    public TextView nameView;
    public TextView valueView;    
    final ReportItemAdapter owner;

    ViewHolder(ReportItemAdapter reportItemAdapter) {
		owner = reportItemAdapter;
	}
}
