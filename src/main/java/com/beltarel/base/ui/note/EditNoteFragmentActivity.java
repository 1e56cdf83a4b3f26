/*
 * Lets the user write a new note or change an existing one in a single text field. start packs the
 * action code, note id, note type and initial text into the intent, and onCreate reads them back.
 * Action 1 starts with an empty field, while -1 loads the stored note and puts the cursor at the
 * end. Saving either updates the loaded note or inserts a new one, then finishes with a result.
 * The voice menu item opens EditActivity with the field's id, and onResume later appends
 * BaseApplication's pending text to the view with that id.
 */
package com.beltarel.base.ui.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.entity.Note;
import com.beltarel.base.provider.call.NoteProvider;
import com.beltarel.base.provider.tables.NoteTable;
import com.beltarel.base.ui.widget.EditActivity;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AndroidUtils;
import com.beltarel.base.util.device.AppExitUtil;

/**
 * 编辑笔记的activity
 * 用于编辑笔记内容
 * **/
@SuppressLint("NewApi")
public class EditNoteFragmentActivity extends SherlockFragmentActivity {

	private EditText contentEdit;
	private int actionCode;//区分传值action操作标识
	/**
	 * True only for action -1, and it decides whether saving updates a note or inserts one.
	 */
	private boolean editing;
	private NoteProvider  noteStore;
	private Note note;
	/**
	 * For a new note this is the id of the record the note is attached to; for an edit it is the
	 * note's own id, used in the id= lookup.
	 */
	private Integer noteId = null;
	private Integer noteType = null;
    /**
     * The field's initial text, which is overwritten with empty text when a new note is created.
     */
    private  String noteName = "";

	/**
	 * The extras keys here must match the ones read in loadIntentExtras. Any action other than 1
	 * or -1 leaves the screen in insert mode with the passed text still in the field.
	 */
	public static void start(Context context, int noteId, int noteType,String notename,int action) {
		Intent intent = new Intent(context, EditNoteFragmentActivity.class);
		intent.putExtra("actionCode", action);
		intent.putExtra("noteid", noteId);
		intent.putExtra("notetype", noteType);
        intent.putExtra("notename", notename);
		context.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppExitUtil.getInstance().addActivity(this);
		setContentView(R.layout.fragment_note_edit);
        AndroidUtils.showKeyboard(this);
		// Must run after setContentView, because it looks up et_content in the inflated layout.
		loadIntentExtras();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_tab_notes);
        getSupportActionBar().setTitle(null);

	}
	private void loadIntentExtras() {

		contentEdit = (EditText) findViewById(R.id.et_content);
		// getExtras() is not null-checked, so the activity must be started with extras, as start
		// does; a missing int key reads as 0.
		actionCode = getIntent().getExtras().getInt("actionCode");
		noteId = getIntent().getExtras().getInt("noteid");
		noteType = getIntent().getExtras().getInt("notetype");
        noteName = getIntent().getExtras().getString("notename");
        contentEdit.setText(noteName);
		noteStore = new NoteProvider(this);
		// 1: new note, -1: edit an existing note
		if (actionCode == 1) {
			editing = false;
			// The passed name is cleared, so a new note always starts empty.
			contentEdit.setText("");
		} else if (actionCode == -1) {
			editing = true;
			CharSequence charSequence = contentEdit.getText();
			// Places the cursor after the existing text so typing continues at the end.
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			ConsoleLogger.logString("EditNoteFragmentActivity", noteId+ "");
			// If this lookup returns null, saving runs it again.
			note = (Note) noteStore.getOne(NoteTable.INSTANCE, "id=" + noteId);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.note_edit, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_note_save) {
			String content = contentEdit.getText().toString();
			// Only an exactly empty string is rejected, so text made only of spaces is saved.
			if("".equals(content)){
				contentEdit.setError(getResources().getString(R.string.err_add_note_empty));
				Toast.makeText(this, getResources().getString(R.string.some_fields_are_not_valid), Toast.LENGTH_LONG).show();
			} else{
				if (editing) {
					ConsoleLogger.logString("EditNoteFragmentActivity",note+"|" +content);
					// The update needs a loaded note, so the lookup is repeated when the one made
					// at creation gave nothing.
					if(note == null){
						note = (Note) noteStore.getOne(NoteTable.INSTANCE, "id=" + noteId);
					}
					ConsoleLogger.logString("EditNoteFragmentActivity", note+"|" + content);
					note.setContent(content);
					note.setUpdate_time(System.currentTimeMillis());
					noteStore.updateNote(note);
					Toast.makeText(this, getString(R.string.note_updated), Toast.LENGTH_SHORT).show();
				} else {
					// This local shadows the note field, which stays null in insert mode.
					Note note = new Note();
					note.setNoteableId(noteId);
					note.setNoteableType(noteType);
					note.setCreate_time(System.currentTimeMillis());
					note.setContent(content);
					new NoteProvider(this).insertNote(note);
					Toast.makeText(this, getString(R.string.note_created), Toast.LENGTH_LONG).show();
				}
				// Save and cancel both return RESULT_OK, and callers tell them apart by the result
				// extra, save or cancel.
				Intent intent = new Intent();
				intent.putExtra("result", "save");
				setResult(RESULT_OK, intent);
				finish();
			}
			
		} else if (item.getItemId() == R.id.menu_note_cancel) {
			Intent intent = new Intent();
			intent.putExtra("result", "cancel");
			setResult(RESULT_OK, intent);
			finish();
		} else if (item.getItemId() == R.id.menu_note_voice) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("edit_id", contentEdit.getId());
            startActivity(intent);
       } else if (item.getItemId() == android.R.id.home) {
           // Up navigation finishes without setting a result.
           finish();
       }

		return false;
	}
    @Override
    protected void onResume() {
        ConsoleLogger.logString("EditNoteFragmentActivity","onResume");
        // Runs before super.onResume. It appends pending text to the EditText in this layout that
        // has the stored id. The id is cleared only when such a view is found, so the text is
        // applied once and otherwise stays pending.
        if(BaseApplication.getEditId() != null && ((Integer) BaseApplication.getEditId()) != 0){
            EditText editText = (EditText)this.findViewById((Integer)BaseApplication.getEditId());
            if(editText != null){
                editText.setText(editText.getText().toString()+(String)BaseApplication.getEditContent());
                editText.setSelection(editText.getText().toString().length());
                BaseApplication.setEditId(null);
            }
        }
        super.onResume();
    }
}
