/*
 * Handles a long press on a note row by showing a dialog titled with the note's content and
 * listing the entries of the notefunctions string array. Picking an entry is handled by
 * NoteMenuClickListener, which reads the adapter back through this listener.
 */
package com.beltarel.base.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.beltarel.base.R;

class NoteLongClickListener implements View.OnLongClickListener {
    final NoteAdapter adapter;
    private final String content;
    private final int position;

    NoteLongClickListener(NoteAdapter adapter, String content, int position){
        this.adapter = adapter;
        this.content = content;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
            // The dialog is built on the adapter's activity, which supplies both its window and
            // the menu strings.
            new AlertDialog.Builder(adapter.activity)
                    .setTitle(content)
                    .setItems(adapter.activity.getResources().getStringArray(
                                    R.array.notefunctions),
                            new NoteMenuClickListener(this,
                                    position)).show();
        // Returning true reports the long press as consumed.
        return true;
    }
}
