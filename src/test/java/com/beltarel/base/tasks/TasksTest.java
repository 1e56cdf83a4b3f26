/*
 * Robolectric tests of the task screens reached from Home's left menu, from a record's detail
 * screen and from the Home feed. Each test seeds users with TaskData, inserts tasks straight
 * through TaskProvider where it needs them, walks to Home, then drives the list, menus, dialogs
 * and the TaskEditActivity editor. Results are checked by reading one column of the task row whose
 * content matches. The helpers follow one flow: openTasks opens the list and waits for it,
 * position finds a Task row by its content while skipping the footer, tapRow opens the editor for
 * that row, filter applies a due-day option, and pickFor drives a chooser screen that was started
 * for result and passes its answer back to the editor.
 */
package com.beltarel.base.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Task;
import com.beltarel.base.provider.tables.TaskTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.contacts.ContactChooseActivity;
import com.beltarel.base.ui.task.EndTaskService;
import com.beltarel.base.ui.task.TaskEditActivity;
import com.beltarel.base.ui.widget.FluEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Tasks from Home's left menu: the grouped list, the due-day filter, add, edit, delete, complete. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * One hour in milliseconds, used to place due times at set offsets from local midnight.
     */
    private static final long HOUR = 3600000L;

    static ListView taskList(HomeActivity home) {
        // The task list uses the framework list id, and the assertion fails at once if Home shows
        // no list.
        ListView list = (ListView) home.findViewById(android.R.id.list);
        assertNotNull(list);
        return list;
    }

    /** Home → left menu "Tasks", waiting until the list shows the given text. */
    static ListView openTasks(HomeActivity home, String shown) {
        Screens.leftMenu(home, 3);
        ListView list = taskList(home);
        // When shown is null the condition holds on the first check, so callers that only need the
        // screen open pass null.
        Screens.waitFor(shown, () -> shown == null || Screens.texts(list).contains(shown));
        return list;
    }

    /** The list position of the task with the given content, or -1. */
    static int position(ListView list, String content) {
        // Only Task items are compared, so header rows never match, and the first match wins; with
        // no match the result is -1, which tapRow would turn into an invalid child index.
        for (int i = 0; i < list.getCount() - 1; i++) { // the last row is the adapter's footer
            Object item = list.getItemAtPosition(i);
            if (item instanceof Task && content.equals(((Task) item).getContent())) {
                return i;
            }
        }
        return -1;
    }

    static TaskEditActivity tapRow(HomeActivity home, ListView list, String content) {
        int pos = position(list, content);
        // pos is an adapter position, while getChildAt takes an index among visible rows; with pos
        // 5 and first visible position 2, child 3 is clicked. pos is also passed as the item id.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        Intent next = Screens.next(home);
        assertEquals(TaskEditActivity.class.getName(), next.getComponent().getClassName());
        return (TaskEditActivity) Screens.open(next);
    }

    static String taskColumn(String column, String content) {
        return TaskData.value(TaskTable.CONTENT_URI, column, "content=?", content);
    }

    static FluEditText content(Activity edit) {
        return (FluEditText) edit.findViewById(R.id.task_content);
    }

    @Test
    public void tasksAreListedUnderTheirOwners() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        ContactPerson carl = Records.person("Carl", "Cole", "555-0101");
        // Owner 1 is the signed-in user from seed, and this task is linked to Carl; the next task
        // belongs to user 2, Bob, and is linked to no record.
        TaskData.task("Call Carl", 1, 0, carl.getId(), 10);
        TaskData.task("Send offer", 2, 0, 0, 0);
        // The wait is for "Send offer", a task from the second owner, so both groups are present
        // before the texts are read.
        ListView list = openTasks(home, "Send offer");
        List<String> texts = Screens.texts(list);
        // my group first, each under its header, the linked record's name on its row
        assertTrue(texts.toString(), texts.indexOf("Assigned to me") < texts.indexOf("Call Carl"));
        assertTrue(texts.toString(), texts.indexOf("Call Carl") < texts.indexOf("Carl Cole"));
        assertTrue(texts.toString(), texts.indexOf("Carl Cole") < texts.indexOf("Assigned to Bob"));
        assertTrue(texts.toString(), texts.indexOf("Assigned to Bob") < texts.indexOf("Send offer"));
    }

    /** Picks an option of the due-day filter and waits for the list to show exactly the expected tasks. */
    static void filter(HomeActivity home, ListView list, int option, String... expected) {
        shadowOf(home).clickMenuItem(R.id.menu_filter_due_day);
        // The filter's choices appear as the latest alert dialog, and a choice takes effect only
        // after the positive button is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(option);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> want = java.util.Arrays.asList(expected);
        // Each poll collects the content of Task items with a non-zero id, sorts it and compares
        // it with expected exactly, so callers must pass expected already in sorted order; the
        // a-to-e prefixes in dueDayFilter keep that order.
        Screens.waitFor("filter " + option + " showing " + want, () -> {
            List<String> shown = new java.util.ArrayList<String>();
            for (int i = 0; i < list.getCount() - 1; i++) { // the last row is the adapter's footer
                Object item = list.getItemAtPosition(i);
                if (item instanceof Task && ((Task) item).getId() != 0) {
                    shown.add(((Task) item).getContent());
                }
            }
            java.util.Collections.sort(shown);
            return shown.equals(want);
        });
    }

    @Test
    public void dueDayFilter() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        // today is local midnight, and every due time below is an offset from it.
        long today = day.getTimeInMillis();
        // The due times are 10 days before midnight, the last millisecond of today, noon tomorrow,
        // noon five days on and noon ten days on. For example, 132 hours is 5 days and 12 hours.
        TaskData.task("a late", 1, today - 240 * HOUR, 0, 0);
        TaskData.task("b today", 1, today + 24 * HOUR - 1, 0, 0);
        TaskData.task("c tomorrow", 1, today + 36 * HOUR, 0, 0);
        TaskData.task("d in 5 days", 1, today + 132 * HOUR, 0, 0);
        TaskData.task("e in 10 days", 1, today + 252 * HOUR, 0, 0);
        ListView list = openTasks(home, "a late");
        filter(home, list, 1, "a late");
        filter(home, list, 2, "b today");
        filter(home, list, 3, "c tomorrow");
        // Option 4 is expected to show today's, tomorrow's and the five-day task, but neither the
        // overdue task nor the ten-day task; option 0 brings all five back.
        filter(home, list, 4, "b today", "c tomorrow", "d in 5 days");
        filter(home, list, 0, "a late", "b today", "c tomorrow", "d in 5 days", "e in 10 days");
    }

    @Test
    public void addTaskFromTheMenu() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        openTasks(home, null);
        shadowOf(home).clickMenuItem(R.id.menu_add);
        Activity edit = Screens.open(Screens.next(home));
        // The text has spaces around it, yet the row is looked up by "Prepare demo", so the stored
        // content must be trimmed.
        content(edit).setText("  Prepare demo ");
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        assertTrue(edit.isFinishing());
        assertEquals("1", taskColumn("owner_id", "Prepare demo"));
        // A task saved with no linked record has owner 1, the signed-in user, and taskable_id 0.
        assertEquals("0", taskColumn("taskable_id", "Prepare demo"));
    }

    @Test
    public void addNewDialogTaskForAContact() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        ContactPerson carl = Records.person("Carl", "Cole", "555-0101");
        // Item 4 of the left menu opens a dialog of quick actions instead of a list.
        Screens.leftMenu(home, 4);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // New task
        Activity edit = Screens.open(Screens.next(home));
        edit.findViewById(R.id.task_deal_or_contact).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Contact or company
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(ContactChooseActivity.class.getName(), chooser.getComponent().getClassName());
        // ContactChooseActivity is never run; its answer is faked with the type, contactId and
        // name extras, which the editor stores as the task's taskable type and id.
        Intent picked = new Intent().putExtra("type", 10).putExtra("contactId", carl.getId()).putExtra("name", "Carl Cole");
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, picked);
        content(edit).setText("Visit Carl");
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        assertEquals(String.valueOf(carl.getId()), taskColumn("taskable_id", "Visit Carl"));
        assertEquals("10", taskColumn("taskable_type", "Visit Carl"));
    }

    /** "Task for" item → the list screen it starts for result → tap the named row → its answer back in the editor. */
    static void pickFor(Activity edit, int item, Class<?> screen, String name) {
        edit.findViewById(R.id.task_deal_or_contact).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent intent = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity picker = Screens.open(intent);
        shadowOf(picker).setCallingActivity(edit.getComponentName()); // as startActivityForResult sets it
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        // The match is held in a one-element array because the lambda can only capture effectively
        // final locals; if several rows match, the last index is kept.
        int[] row = {-1};
        Screens.waitFor(name + " listed", () -> {
            // Rows are built through the adapter's getView rather than taken from the list's
            // children, so the picker's rows can be found even where none have been laid out.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (Screens.texts(list.getAdapter().getView(i, null, list)).contains(name)) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the editor by hand, and the editor's
        // "task for" button must then show the picked name.
        shadowOf(edit).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(name, ((android.widget.Button) edit.findViewById(R.id.task_deal_or_contact)).getText().toString());
    }

    @Test
    public void taskForADealOrALeadPickedFromTheirLists() {
        TaskData.seed();
        // Stage 1 is inserted before the deal that points at it by stage id, and Carl is saved as
        // the deal's main contact.
        com.beltarel.base.entity.stage.Stage stage = new com.beltarel.base.entity.stage.Stage();
        stage.setId(1);
        stage.setName("Qualify");
        TaskData.context().getContentResolver().insert(com.beltarel.base.provider.tables.StageTable.CONTENT_URI,
                com.beltarel.base.provider.tables.StageTable.INSTANCE.toContentValues(stage));
        ContactPerson carl = Records.person("Carl", "Cole", "555-0101");
        com.beltarel.base.entity.Deal deal = new com.beltarel.base.entity.Deal();
        deal.setName("Fleet renewal");
        deal.setStageId(1);
        com.beltarel.base.provider.call.DealProvider deals = new com.beltarel.base.provider.call.DealProvider(TaskData.context());
        deals.saveDeal(deal);
        com.beltarel.base.entity.logic.DealContactMapping main = new com.beltarel.base.entity.logic.DealContactMapping();
        main.setDealId(deal.getId());
        main.setContactId(carl.getId());
        main.setContacType(10);
        main.setMain(true);
        deals.saveDealContactMapping(main);
        com.beltarel.base.provider.call.ContactProvider contacts = new com.beltarel.base.provider.call.ContactProvider(TaskData.context());
        // A ContactBase owned by user 1 is saved first, so the lead can reference it through
        // setBase.
        com.beltarel.base.entity.ContactBase base = new com.beltarel.base.entity.ContactBase();
        base.setOwnerId(1);
        contacts.saveContactBase(base);
        com.beltarel.base.entity.Lead lead = new com.beltarel.base.entity.Lead();
        lead.setFirstName("Lena");
        lead.setLastName("Lutz");
        lead.setStatuId(1);
        lead.setOwnerId(1);
        lead.setBase(base);
        contacts.saveLead(lead);
        HomeActivity home = TaskData.home();
        openTasks(home, null);
        shadowOf(home).clickMenuItem(R.id.menu_add);
        Activity edit = Screens.open(Screens.next(home));
        // Item 1 of the "task for" dialog picks a deal, and item 2 further down picks a lead.
        pickFor(edit, 1, com.beltarel.base.ui.deals.DealBaseActivity.class, "Fleet renewal");
        content(edit).setText("Send fleet quote");
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        // A deal pick is stored with taskable type "12" and a lead pick with "13", each with the
        // picked row's id.
        assertEquals("12", taskColumn("taskable_type", "Send fleet quote"));
        assertEquals(String.valueOf(deal.getId()), taskColumn("taskable_id", "Send fleet quote"));
        // Home still shows the task list, so its add menu item opens a fresh editor for the second
        // task.
        shadowOf(home).clickMenuItem(R.id.menu_add);
        edit = Screens.open(Screens.next(home));
        pickFor(edit, 2, com.beltarel.base.ui.leads.LeadBaseActivity.class, "Lena Lutz");
        content(edit).setText("Qualify Lena");
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        assertEquals("13", taskColumn("taskable_type", "Qualify Lena"));
        assertEquals(String.valueOf(lead.getId()), taskColumn("taskable_id", "Qualify Lena"));
    }

    @Test
    public void editATappedTask() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        TaskData.task("Draft contract", 1, 0, 0, 0);
        ListView list = openTasks(home, "Draft contract");
        TaskEditActivity edit = tapRow(home, list, "Draft contract");
        assertEquals("Draft contract", content(edit).getText().toString());
        content(edit).setText("Sign contract");
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        // Editing replaces the content in place, so no row keeps the old text, and the modified
        // flag is set on the saved row.
        assertNull(taskColumn("id", "Draft contract"));
        assertEquals("1", taskColumn("modified_flag", "Sign contract"));
    }

    @Test
    public void deleteAsksFirst() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        TaskData.task("Old idea", 1, 0, 0, 0);
        ListView list = openTasks(home, "Old idea");
        TaskEditActivity edit = tapRow(home, list, "Old idea");
        // Delete only opens a confirmation: the editor stays open and the delete flag stays 0
        // until the positive button is pressed.
        shadowOf(edit).clickMenuItem(R.id.menu_delete);
        assertFalse(edit.isFinishing());
        assertEquals("0", taskColumn("delete_flag", "Old idea"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertTrue(edit.isFinishing());
        assertNull(taskColumn("id", "Old idea")); // never synced: removed outright
    }

    @Test
    public void completedTaskIsMarkedAndPurgedLater() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        TaskData.task("Book room", 1, 0, 0, 0);
        ListView list = openTasks(home, "Book room");
        int pos = position(list, "Book room");
        // The row's checkbox is clicked directly; marking the task done writes done = 1 at once.
        list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.item_task_checkbox).performClick();
        assertEquals("1", taskColumn("done", "Book room"));
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        // Services that the app started are drained in order until EndTaskService turns up, so
        // other services started earlier do not fail the test.
        while (service != null && !EndTaskService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(home.getApplication()).getNextStartedService();
        }
        assertNotNull("EndTaskService started", service);
        // The service is built from the intent the app sent and started once, as if the system had
        // started it.
        Robolectric.buildService(EndTaskService.class, service).create().startCommand(0, 1);
        // done now: the first purge (10 minutes on) leaves it; a task done 25 minutes ago goes
        Task old = TaskData.task("Old done", 1, 0, 0, 0);
        old.setDone(true);
        // This task's finish time is set 25 minutes in the past, while "Book room" was finished
        // just now.
        old.setFinishTime(System.currentTimeMillis() - 25 * 60000L);
        new com.beltarel.base.provider.call.TaskProvider(TaskData.context()).save(old);
        // Idling ten minutes and one second runs the first purge. By then "Old done" finished
        // about 35 minutes earlier and is flagged for deletion, while "Book room" finished only
        // about ten minutes earlier and keeps delete_flag 0.
        Screens.idle(10 * 60000L + 1000);
        assertEquals("1", taskColumn("delete_flag", "Old done"));
        assertEquals("0", taskColumn("delete_flag", "Book room"));
    }

    /** The first ClickableSpan shown in a view tree, with the view showing it. */
    static boolean clickSpan(android.view.View view) {
        // The tree is searched depth first, children in order, and the first shown TextView whose
        // text has a ClickableSpan gets that span's onClick; nothing after it is clicked.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText() instanceof android.text.Spanned) {
            android.text.Spanned text = (android.text.Spanned) ((android.widget.TextView) view).getText();
            android.text.style.ClickableSpan[] spans = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
            if (spans.length > 0 && view.isShown()) {
                spans[0].onClick(view);
                return true;
            }
        }
        // A TextView with no span, or one not shown, falls through to this step, so the search
        // goes on into ViewGroups only.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickSpan(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aRecordsTasksTabShowsOnlyItsTasks() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        ContactPerson carl = Records.person("Carl", "Cole", "555-0101");
        TaskData.task("Call Carl", 1, 0, carl.getId(), 10);
        TaskData.task("Order paper", 1, 0, 0, 0);
        // Tab 4 of the detail pager lists the record's tasks, and only the task linked to Carl may
        // appear there.
        Activity detail = TaskData.detail(home, "Carl Cole", 4);
        Screens.waitFor("Carl's task", () -> Screens.texts(detail.getWindow().getDecorView()).contains("Call Carl"));
        assertFalse(Screens.texts(detail.getWindow().getDecorView()).contains("Order paper"));
    }

    @Test
    public void emptyTasksTabOffersAddingOneForTheRecord() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        ContactPerson dora = Records.person("Dora", "Dunn", "555-0102");
        Activity detail = TaskData.detail(home, "Dora Dunn", 4);
        // Dora has no tasks, so her tab shows its empty view, and a clickable span in it must
        // exist and open the editor.
        Screens.idle(500);
        assertTrue(clickSpan(detail.getWindow().getDecorView()));
        Activity edit = Screens.open(Screens.next(detail));
        // The editor opened from that span already names Dora on its "task for" button, and the
        // saved task is linked to her.
        assertEquals("Dora Dunn", ((android.widget.Button) edit.findViewById(R.id.task_deal_or_contact)).getText().toString());
        content(edit).setText("Welcome call");
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        assertEquals(String.valueOf(dora.getId()), taskColumn("taskable_id", "Welcome call"));
    }

    @Test
    public void addFromTheDetailMenuWithDueDayAndHour() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        ContactPerson carl = Records.person("Carl", "Cole", "555-0101");
        Activity detail = TaskData.detail(home, "Carl Cole", 3);
        shadowOf(detail).clickMenuItem(R.id.menu_sub_add_task);
        Activity edit = Screens.open(Screens.next(detail));
        content(edit).setText("Quarterly review");
        edit.findViewById(R.id.task_date).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Month 2 is March, because both DatePickerDialog and Calendar count months from zero; the
        // assertion below compares the same zero-based value.
        date.updateDate(2031, 2, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        edit.findViewById(R.id.task_hour).performClick();
        AlertDialog hours = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 9 in the hour list is expected to give a due hour of 9.
        shadowOf(hours).clickOnItem(9);
        hours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        java.util.Calendar due = java.util.Calendar.getInstance();
        due.setTimeInMillis(Long.parseLong(taskColumn("due_time", "Quarterly review")));
        assertEquals(2031, due.get(java.util.Calendar.YEAR));
        assertEquals(2, due.get(java.util.Calendar.MONTH));
        assertEquals(14, due.get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals(9, due.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(String.valueOf(carl.getId()), taskColumn("taskable_id", "Quarterly review"));
    }

    @Test
    public void clearingTheDateLeavesNoDueTime() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        TaskData.task("Renew licence", 1, System.currentTimeMillis() + 48 * HOUR, 0, 0);
        ListView list = openTasks(home, "Renew licence");
        TaskEditActivity edit = tapRow(home, list, "Renew licence");
        edit.findViewById(R.id.task_date).performClick();
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(100);
        assertEquals("", ((android.widget.Button) edit.findViewById(R.id.task_date)).getText().toString());
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        // A cleared date is stored as due_time 0, not as null.
        assertEquals("0", taskColumn("due_time", "Renew licence"));
    }
    @Test
    public void anUnlinkedDoneTaskInTheFeedOpensTheTaskList() {
        TaskData.seed();
        Task done = TaskData.task("Tidy desk", 1, 0, 0, 0);
        done.setDone(true);
        // The task is done one minute ago, so the feed is expected to show it under the "today"
        // header, directly above its row.
        done.setFinishTime(System.currentTimeMillis() - 60000L);
        new com.beltarel.base.provider.call.TaskProvider(TaskData.context()).save(done);
        // Screens.launchUntil reaches Home on its own, and here the task is saved before Home is
        // opened.
        HomeActivity home = (HomeActivity) Screens.launchUntil(HomeActivity.class);
        ListView feed = (ListView) home.findViewById(R.id.fragment_list);
        int[] row = {-1};
        Screens.waitFor("the done task in the feed", () -> {
            for (int i = 0; feed.getAdapter() != null && i < feed.getAdapter().getCount(); i++) {
                if (Screens.texts(feed.getAdapter().getView(i, null, feed)).contains("Tidy desk")) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        assertTrue(Screens.texts(feed.getAdapter().getView(row[0] - 1, null, feed)).contains(home.getString(R.string.today)));
        feed.performItemClick(feed.getAdapter().getView(row[0], null, feed), row[0], row[0]);
        Intent next = Screens.next(home);
        assertEquals(com.beltarel.base.ui.task.TaskBaseActivity.class.getName(), next.getComponent().getClassName());
        // The screen opened for the task list is cast to HomeActivity, which lets taskList and
        // position read its list.
        HomeActivity tasks = (HomeActivity) Screens.open(next);
        Screens.waitFor("task list", () -> position(taskList(tasks), "Tidy desk") >= 0);
    }
}
