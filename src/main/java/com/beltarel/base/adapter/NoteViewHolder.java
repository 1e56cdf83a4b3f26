/*
 * Caches a note row's content and info views and is stored in the row's tag for reuse.
 */
package com.beltarel.base.adapter;

import android.widget.TextView;

class NoteViewHolder {
    final NoteAdapter adapter;
    TextView contentView;
    TextView infoView;

    NoteViewHolder(NoteAdapter adapter){
        this.adapter = adapter;
    }
}
