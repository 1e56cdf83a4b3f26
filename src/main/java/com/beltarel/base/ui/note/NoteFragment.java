/*
 * Shows the notes for one record, identified by noteableId and noteableType, with an add bar as
 * the list header. The header's add and voice buttons get listeners that read and change this
 * fragment's package-level fields addNoteContent, notes and adapter. onActivityCreated attaches
 * the adapter and starts loader 0, whose result reaches showNotes. showNotes keeps the loaded list
 * in notes so that added notes can be put in front. The id and type survive recreation through the
 * saved state bundle.
 */
package com.beltarel.base.ui.note;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.adapter.NoteAdapter;
import com.beltarel.base.ui.note.loader.NoteLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示笔记的片段
 * **/
@SuppressLint("ValidFragment")
public class NoteFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks {

	final private String tag = "NoteFragment";
	NoteAdapter adapter = null;
	private ListView listView;
	private View emptyView;
	private boolean showEmpty = true;
	Integer noteableId = null;
	Integer noteableType = null;
	List notes;

	/**
	 * Leaves id and type null; when the fragment is recreated they come back from the saved bundle
	 * in onCreateView.
	 */
	public NoteFragment() {
	}

	public NoteFragment(Integer id, Integer type) {
		noteableId = id;
		noteableType = type;
	}

	public Integer getNoteableId() {
		return noteableId;
	}

	public Integer getNoteableType() {
		return noteableType;
	}

	EditText addNoteContent;

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Null values are left out of the bundle, so they cannot be written as numbers.
		if (noteableId != null) {
			bundle.putInt("noteid", noteableId);
		}
		if (noteableType != null) {
			bundle.putInt("notetype", noteableType);
		}
	}

	@Override
	public void onActivityCreated(Bundle bundle) {

		// onCreateView has already set listView, and the adapter exists before initLoader, so
		// showNotes can fill it.
		adapter = new NoteAdapter(getSherlockActivity(), this);
		listView.setAdapter(adapter);
		super.onActivityCreated(bundle);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_empty_list, null);

		listView = (ListView) rootView.findViewById(android.R.id.list);
		emptyView = rootView.findViewById(android.R.id.empty);
		emptyView.setVisibility(View.GONE);
		View view = inflater.inflate(R.layout.bar_add_note, null);
		addNoteContent = (EditText) view.findViewById(R.id.add_note_content);
        ImageView voiceButton = (ImageView)view.findViewById(R.id.add_note_voice_btn);
        TextView ocrButton = (TextView)view.findViewById(R.id.add_note_ORC_btn);
        voiceButton.setOnClickListener(new NoteVoiceClickListener(NoteFragment.this));
		TextView addNoteButton = (TextView)view.findViewById(R.id.add_note_button);
		if (addNoteButton != null) {
			addNoteButton.setOnClickListener(new NoteAddClickListener(NoteFragment.this));
		}
		// The header is added here, before onActivityCreated calls setAdapter, because older
		// platforms allow headers only before an adapter is set.
		listView.addHeaderView(view, null, true);
		// Saved values replace the constructor's values. getInt gives 0 for a key that was never
		// saved, so a null id comes back as 0.
		if (savedInstanceState != null) {
			noteableId = savedInstanceState.getInt("noteid");
			noteableType = savedInstanceState.getInt("notetype");
		}
		return rootView;
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle argument) {
		Loader loader = new NoteLoader(getSherlockActivity(), this);
		return loader;
	}
	@Override
	public void onLoaderReset(Loader loader) {
	}
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		showNotes(loader, (List) data);
	}
    @Override
    public void onResume() {
        // Appends pending voice text meant for the add-note field to it, moves the cursor to the
        // end and clears the pending id.
        if(BaseApplication.getEditId() != null && ((Integer) BaseApplication.getEditId()) != 0){
            // Only a pending id that matches this field is used; any other pending id is left for
            // the screen that owns it.
            if(addNoteContent != null && ((Integer) BaseApplication.getEditId()) == addNoteContent.getId()){
                if(addNoteContent != null){
                    addNoteContent.setText(addNoteContent.getText().toString()+(String)BaseApplication.getEditContent());
                    addNoteContent.requestFocus();
                    addNoteContent.setSelection(addNoteContent.getText().toString().length());
                    BaseApplication.setEditId(null);
                }
            }
        }
        super.onResume();
    }
	public void showNotes(Loader loader, List notes) {
		// A null or empty result replaces notes with a new empty list and leaves the adapter's
		// previous items in place.
		if (notes != null && notes.size() > 0) {
			adapter.setItems(notes);
			this.notes = notes;
			adapter.notifyDataSetChanged();
			showEmpty = false;
		} else {
			this.notes = new ArrayList();
			showEmpty = true;
		}
	}
}
