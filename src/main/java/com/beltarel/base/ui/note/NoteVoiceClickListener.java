/*
 * Opens EditActivity from the note list's voice button, passing the add-note field's resource id
 * as edit_id.
 */
package com.beltarel.base.ui.note;

import android.content.Intent;
import android.view.View;

import com.beltarel.base.R;
import com.beltarel.base.ui.widget.EditActivity;

class NoteVoiceClickListener implements View.OnClickListener {
    final NoteFragment fragment;

    NoteVoiceClickListener(NoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getSherlockActivity(), EditActivity.class);
        // Sends the add-note field's id; NoteFragment.onResume appends the result to that field.
        intent.putExtra("edit_id",R.id.add_note_content);
        // No result is requested here, because the text comes back through BaseApplication
        // instead.
        fragment.startActivity(intent);
    }
}
