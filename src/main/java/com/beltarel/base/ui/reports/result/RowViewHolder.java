/*
 * Caches one result row's two text views so reused rows skip repeated lookups.
 */
package com.beltarel.base.ui.reports.result;

import android.widget.TextView;

class RowViewHolder{

    final ResultAdapter adapter;
    public TextView nameView;
    public TextView valueView;
    
    RowViewHolder(ResultAdapter adapter){
        this.adapter=adapter;
    }
}
