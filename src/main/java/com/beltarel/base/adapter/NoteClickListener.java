/*
 * Opens the note editor when a note row is tapped. It passes the id, noteable type and content of
 * the note at the position captured when the row was bound, with -1 as the final argument.
 */
package com.beltarel.base.adapter;

import android.view.View;

import com.beltarel.base.entity.Note;
import com.beltarel.base.ui.note.EditNoteFragmentActivity;

class NoteClickListener implements View.OnClickListener{
    final NoteAdapter adapter;
    private final int position;

    NoteClickListener(NoteAdapter adapter,int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        EditNoteFragmentActivity.start(adapter.activity, ((Note) adapter.items.get(position)).getId(), ((Note) adapter.items.get(position)).getNoteableType(), ((Note) adapter.items.get(position)).getContent(), -1);
    }
}
