/*
 * Robolectric tests that drive a contact record's detail screen and Home to check note creation,
 * note editing and voice input end to end. Each test seeds the signed-in user and a colleague
 * through TaskData, walks from the launcher to Home, opens Carl Cole's detail on a pager tab, then
 * acts on views, menus or dialogs. Stored results are checked by querying the note table for the
 * row whose content matches the typed text. Voice tests open the screen that a voice button
 * starts, feed it text through VoiceInput, and read the target field only after the calling screen
 * has been paused and resumed through the controller that TaskData kept.
 */
package com.beltarel.base.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.provider.tables.NoteTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.note.EditNoteFragmentActivity;
import com.beltarel.base.ui.widget.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A record's notes tab (the add bar), the full-screen note editor from the detail menu, and voice input into fields. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Returns one column of the first note whose content equals the text, or null when no note has
     * that content, which lets a test assert that a note's old text is gone.
     */
    static String noteColumn(String column, String content) {
        return TaskData.value(NoteTable.CONTENT_URI, column, "content=?", content);
    }

    /** Waits until the notes tab has its notes loaded (the add bar adds to the loaded list). */
    static void notesLoaded(Activity detail) {
        // Every support fragment is scanned on each poll, and only a NoteFragment with no running
        // loaders ends the wait, so the add bar is not used before its list has loaded.
        Screens.waitFor("notes loaded", () -> {
            for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
                if (f instanceof com.beltarel.base.ui.note.NoteFragment && !f.getLoaderManager().hasRunningLoaders()) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void addANoteFromTheBar() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        ContactPerson carl = Records.person("Carl", "Cole", "555-0101");
        Activity detail = TaskData.detail(home, "Carl Cole", 2);
        notesLoaded(detail);
        EditText bar = (EditText) detail.findViewById(R.id.add_note_content);
        // The first click comes while the bar is still empty, so it must save nothing and show the
        // input tip toast instead.
        detail.findViewById(R.id.add_note_button).performClick();
        assertEquals(detail.getString(R.string.note_input_tip), ShadowToast.getTextOfLatestToast());
        bar.setText("Met at the fair");
        detail.findViewById(R.id.add_note_button).performClick();
        // The new note is linked to Carl by id, and its type is expected to be "10", the same
        // value the edit test below sets by hand for a person's note.
        assertEquals(String.valueOf(carl.getId()), noteColumn("noteable_id", "Met at the fair"));
        assertEquals("10", noteColumn("noteable_type", "Met at the fair"));
        // The bar's EditText sits inside a row container inside the ListView, so the list is
        // reached through two getParent calls rather than by an id.
        ListView list = (ListView) ((View) bar.getParent()).getParent();
        // A short idle lets the list reload before its texts are read.
        Screens.idle(100);
        assertTrue(Screens.texts(list).contains("Met at the fair"));
    }

    @Test
    public void writeANoteFullScreenFromTheDetailMenu() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        ContactPerson carl = Records.person("Carl", "Cole", "555-0101");
        Activity detail = TaskData.detail(home, "Carl Cole", 3);
        // Tab 3 is shown here, and the note editor is opened from the options menu rather than
        // from the notes tab's bar.
        shadowOf(detail).clickMenuItem(R.id.menu_sub_add_note);
        Intent next = Screens.next(detail);
        assertEquals(EditNoteFragmentActivity.class.getName(), next.getComponent().getClassName());
        Activity editor = Screens.open(next);
        shadowOf(editor).clickMenuItem(R.id.menu_note_save);
        assertFalse(editor.isFinishing()); // empty note refused
        ((EditText) editor.findViewById(R.id.et_content)).setText("Prefers mornings");
        shadowOf(editor).clickMenuItem(R.id.menu_note_save);
        // A non-empty save finishes the editor and stores the note against Carl, the record whose
        // menu opened it.
        assertTrue(editor.isFinishing());
        assertEquals(String.valueOf(carl.getId()), noteColumn("noteable_id", "Prefers mornings"));
    }

    @Test
    public void voiceTextLandsInTheNoteBar() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        Records.person("Carl", "Cole", "555-0101");
        Activity detail = TaskData.detail(home, "Carl Cole", 2);
        // The voice button starts EditActivity, and Screens.open builds that screen from the
        // recorded intent so that VoiceInput can answer it.
        detail.findViewById(R.id.add_note_voice_btn).performClick();
        Intent voice = Screens.next(detail);
        assertEquals(EditActivity.class.getName(), voice.getComponent().getClassName());
        Activity edit = Screens.open(voice);
        VoiceInput.say("call back on friday");
        assertTrue(edit.isFinishing());
        // The detail screen is paused and resumed through the controller that TaskData.detail
        // kept, and only then is the bar's text read.
        TaskData.detailController.pause().resume();
        assertEquals("call back on friday", ((EditText) detail.findViewById(R.id.add_note_content)).getText().toString());
        // Once the text has been delivered, no edit id may stay recorded in BaseApplication.
        assertNull(com.beltarel.base.BaseApplication.getEditId());
    }

    @Test
    public void voiceTextLandsInATasksContent() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        TasksTest.openTasks(home, null);
        shadowOf(home).clickMenuItem(R.id.menu_add);
        // TaskData.open keeps the editor's controller, which lets the editor itself be paused and
        // resumed after the voice screen finishes.
        org.robolectric.android.controller.ActivityController<? extends Activity> editor = TaskData.open(Screens.next(home));
        com.beltarel.base.ui.widget.FluEditText content = (com.beltarel.base.ui.widget.FluEditText) editor.get().findViewById(R.id.task_content);
        // Child 0 of the FluEditText gets focus before child 1 is clicked.
        content.getChildAt(0).requestFocus();
        content.getChildAt(1).performClick(); // the field's voice button
        Activity voice = Screens.open(Screens.next(editor.get()));
        VoiceInput.say("order toner");
        assertTrue(voice.isFinishing());
        editor.pause().resume();
        assertEquals("order toner", content.getText().toString());
    }

    @Test
    public void editANoteFromItsRowMenu() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        ContactPerson carl = Records.person("Carl", "Cole", "555-0101");
        // The note is inserted straight through NoteProvider before the detail opens, so it
        // arrives with the first load and needs no add-bar step.
        com.beltarel.base.entity.Note note = new com.beltarel.base.entity.Note();
        note.setContent("Likes golf");
        note.setNoteableId(carl.getId());
        note.setNoteableType(10);
        new com.beltarel.base.provider.call.NoteProvider(TaskData.context()).insertNote(note);
        Activity detail = TaskData.detail(home, "Carl Cole", 2);
        ListView list = (ListView) ((View) detail.findViewById(R.id.add_note_content).getParent()).getParent();
        Screens.waitFor("the note", () -> Screens.texts(list).contains("Likes golf"));
        // Every visible row that shows the note's text gets a long click, and the row menu that
        // follows appears as the latest alert dialog.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains("Likes golf")) {
                list.getChildAt(i).performLongClick();
            }
        }
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Edit
        Activity editor = Screens.open(Screens.next(detail));
        EditText content = (EditText) editor.findViewById(R.id.et_content);
        assertEquals("Likes golf", content.getText().toString());
        content.setText("Likes golf and tennis");
        shadowOf(editor).clickMenuItem(R.id.menu_note_save);
        // The edited text still carries the original note's id, so saving updates the row in
        // place, and no row keeps the old content.
        assertEquals(String.valueOf(note.getId()), noteColumn("id", "Likes golf and tennis"));
        assertNull(noteColumn("id", "Likes golf"));
    }

    @Test
    public void voiceTextLandsInAListsSearchBox() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        // Item 1 of the left menu opens the contacts list, whose search box has its own voice
        // button.
        Screens.leftMenu(home, 1); // Contacts
        home.findViewById(R.id.edit_voice_voice_btn).performClick();
        Activity voice = Screens.open(Screens.next(home));
        VoiceInput.say("carl");
        assertTrue(voice.isFinishing());
        // homeController is the controller that TaskData.home ended on, which is Home itself.
        TaskData.homeController.pause().resume();
        assertEquals("carl", ((EditText) home.findViewById(R.id.edit_voice_src_text)).getText().toString());
    }
}
