/*
 * Handles the add button above the note list. Empty text shows a hint. Otherwise it builds a note
 * tied to the fragment's noteable id and type, inserts it, and puts it first in the fragment's
 * list, then clears the field and hides the keyboard.
 */
package com.beltarel.base.ui.note;

import android.view.View;
import android.widget.Toast;

import com.beltarel.base.R;
import com.beltarel.base.entity.Note;
import com.beltarel.base.provider.call.NoteProvider;
import com.beltarel.base.util.device.AndroidUtils;

class NoteAddClickListener implements View.OnClickListener{
    final NoteFragment fragment;

    NoteAddClickListener(NoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String contentStr = fragment.addNoteContent.getText().toString();
        if ("".equals(contentStr)) {
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.note_input_tip), Toast.LENGTH_LONG).show();
        } else {
            Note note = new Note();
            note.setContent(contentStr);
            note.setNoteableId(fragment.noteableId);
            note.setNoteableType(fragment.noteableType);
            note.setCreate_time(System.currentTimeMillis());
            // The id returned by the insert is stored on the note, so the new list item matches
            // its stored row.
            note.setId(new NoteProvider(fragment.getActivity()).insertNote(note));

            // Index 0 shows the newest note first. showNotes sets notes to a list even when no
            // rows load, so adding works once loading has finished.
            fragment.notes.add(0, note);
            fragment.adapter.setItems(fragment.notes);
            fragment.adapter.notifyDataSetChanged();
            fragment.addNoteContent.setText("");
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.note_created), Toast.LENGTH_LONG).show();
            AndroidUtils.hideKeyboard(fragment.getActivity(), fragment.addNoteContent);
        }
    }
}
