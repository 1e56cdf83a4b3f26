/*
 * Loads, on a background thread, the notes attached to the record the owning NoteFragment shows.
 * It reads that fragment's noteable type and id at query time, skips rows whose delete_flag is
 * set, and returns the notes newest first.
 */
package com.beltarel.base.ui.note.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.NoteTable;
import com.beltarel.base.ui.note.NoteFragment;
import com.beltarel.base.util.ConsoleLogger;

import java.util.Collections;
import java.util.List;

public class NoteLoader extends AsyncTaskLoader {

	private NoteFragment noteFragment;

	public Object loadInBackground() {
		return loadNotes();
	}

	public NoteLoader(Context context, NoteFragment noteFragment) {
		super(context);
		this.noteFragment = noteFragment;
	}

	@Override
	protected void onStartLoading() {
		// Starts a fresh query on every start; no result is cached between starts.
		this.forceLoad();
	}

	@SuppressWarnings("unchecked")
	public List loadNotes() {
		List list = ContactProvider2.instance.queryList(NoteTable.INSTANCE,
				"delete_flag=0 and noteable_type=" + noteFragment.getNoteableType() + " and noteable_id=" + noteFragment.getNoteableId(), "create_at desc");
		ConsoleLogger.logString("NoteLoader", "" + list.size());
		// An empty result is swapped for the shared immutable empty list.
		return list.size() > 0 ? list: Collections.EMPTY_LIST;
	}
}
