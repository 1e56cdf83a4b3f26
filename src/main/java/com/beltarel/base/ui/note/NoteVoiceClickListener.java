package com.beltarel.base.ui.note;

import android.content.Intent;
import android.view.View;

import com.beltarel.base.ui.widget.EditActivity;

class NoteVoiceClickListener implements View.OnClickListener {
    final NoteFragment fragment;

    NoteVoiceClickListener(NoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getSherlockActivity(), EditActivity.class);
        // Sends the fragment's id, not the EditText's. NoteFragment.onResume appends the result to
        // the add-note field for any nonzero pending id.
        intent.putExtra("edit_id",fragment.getId());
        fragment.startActivity(intent);
    }
}
