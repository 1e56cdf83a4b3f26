/*
 * Creates, updates and deletes notes against NoteTable through TypedContentDao, stamping times and
 * flags on the way.
 */
package com.beltarel.base.provider.call;

import android.content.Context;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.entity.Note;
import com.beltarel.base.provider.TypedContentDao;
import com.beltarel.base.provider.tables.NoteTable;
import com.beltarel.base.util.ConsoleLogger;

public class NoteProvider extends TypedContentDao {

	public NoteProvider(Context context) {
		super(context, NoteTable.INSTANCE);
	}

	public int insertNote(Note note) {
		note.setCreate_time(System.currentTimeMillis());
		// Each new note gets a fresh local id before the insert.
		note.setId(nextLocalId(NoteTable.INSTANCE));
		ConsoleLogger.logObject("NoteProvider", note.getId());
		note.setUserId(BaseApplication.instance.getUserId());
		// A half-set owner is cleared: if either the noteable id or type is zero, both become
		// zero.
		if(note.getNoteableId() == 0 || note.getNoteableType() == 0) {
			note.setNoteableId(0);
			note.setNoteableType(0);
		}
		return insert(note);
	}

	public boolean updateNote(Note note) {
		note.setModified_flag(1);
		note.setUpdate_time(System.currentTimeMillis());
		return update(note, "id=" + note.getId());
	}

	public void deleteNote(Note note) {
		// Notes with id at most zero are removed outright; others are flagged deleted and marked
		// modified through updateNote.
		if (note.getId() <= 0) {
			delete("id" + "=" + note.getId());
		} else {
			note.setDelete_flag(1);
			updateNote(note);
		}
	}
}
