/*
 * Acts on the chosen entry of a note's long-press menu. Index 0 opens the note editor the same way
 * a tap does, and index 1 deletes the note through NoteProvider and then drops it from the
 * adapter's list. Any other index does nothing.
 */
package com.beltarel.base.adapter;

import android.content.DialogInterface;

import com.beltarel.base.entity.Note;
import com.beltarel.base.provider.call.NoteProvider;
import com.beltarel.base.ui.note.EditNoteFragmentActivity;

class NoteMenuClickListener implements DialogInterface.OnClickListener {
    final NoteLongClickListener longClickListener;
    private final int position;

    NoteMenuClickListener(NoteLongClickListener longClickListener,
                          int position) {
        this.longClickListener = longClickListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped entry in the notefunctions array, so these cases depend
        // on that array's order.
        switch (which) {
            case 0:
                EditNoteFragmentActivity.start(longClickListener.adapter.activity, ((Note) longClickListener.adapter.items.get(position)).getId(), ((Note) longClickListener.adapter.items.get(position)).getNoteableType(), ((Note) longClickListener.adapter.items.get(position)).getContent(), -1);
                break;

            case 1:
                new NoteProvider(longClickListener.adapter.activity)
                        .deleteNote(((Note) longClickListener.adapter.items
                                .get(position)));
                // The note leaves the in-memory list only after deleteNote has been called.
                // notifyDataSetChanged then redraws the rows so that the count and positions match
                // the shortened list.
                longClickListener.adapter.items.remove((Note) longClickListener.adapter.items.get(position));
                longClickListener.adapter.notesAdapter.notifyDataSetChanged();

                break;
            default:
                break;
        }
    }
}
