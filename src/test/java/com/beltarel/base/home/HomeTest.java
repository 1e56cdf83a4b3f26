/*
 * Drives Home after a launch with a stored session: the left sliding menu and its check mark, the
 * add-new dialog, the back key, and the settings screen with its clear-documents and logout
 * actions. tapRow and checkedRow read the menu's rows through its adapter, and openSettings plus
 * tapPreference reach the settings screen the way a user would. Started activities are read back
 * through Screens.next, which the tests use to check which screen each action opens. The logout
 * test runs a ServerFixture so that signing in again has a server to log in against, and stops it
 * in finally.
 */
package com.beltarel.base.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.SettingsActivity;
import com.beltarel.base.ui.contacts.ContactEditActivity;
import com.beltarel.base.ui.contacts.ContactFragment;
import com.beltarel.base.ui.dashboard.DashBoardFragment;
import com.beltarel.base.ui.deals.DealEditActivity;
import com.beltarel.base.ui.deals.DealFragment;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.base.ui.task.TaskEditActivity;
import com.beltarel.base.ui.task.TasksFragment;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.base.util.device.FileUtils;

import com.beltarel.server.ServerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Home's shell: the left menu, "add new", the back key, settings and logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static ListView menu(HomeActivity home) {
        return (ListView) home.findViewById(R.id.fragment_base_left_listview);
    }

    /** Taps the left menu row showing the label; gives the page then shown. */
    static Fragment tapRow(HomeActivity home, int label) {
        // Matches the row by its whole text being the label, and returns the fragment in the main
        // frame after the pause, by which time the page switch has been applied.
        ListView menu = menu(home);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (Screens.texts(row).contains(home.getString(label))) {
                // The menu's rows have no header, so the position also serves as the id.
                menu.performItemClick(row, i, i);
                Screens.idle(500);
                return home.getSupportFragmentManager().findFragmentById(R.id.base_frame_left);
            }
        }
        throw new AssertionError("no row " + home.getString(label));
    }

    /** The label of the row that shows the check mark. */
    private static String checkedRow(HomeActivity home) {
        ListView menu = menu(home);
        String checked = null;
        // Fails if more than one row shows the check mark; gives null if none does.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (row.findViewById(R.id.checkable).getVisibility() == View.VISIBLE) {
                assertEquals(null, checked);
                checked = ((TextView) row.findViewById(R.id.base_left_menu_listitem_text)).getText().toString();
            }
        }
        return checked;
    }

    @Test
    public void leftMenuRowsSwitchPagesAndTheCheckMarkFollows() {
        HomeActivity home = Home.launch("tok-menu");
        // Right after launch the dashboard fills the main frame and its row is the checked one.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.base_frame_left) instanceof DashBoardFragment);
        assertEquals(home.getString(R.string.main_left_menu_dashbord), checkedRow(home));

        // The action bar's home item opens the sliding menu, which each row tap must then close
        // again.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertTrue(home.getSlidingMenu().isMenuShowing());
        int[][] rows = {{R.string.main_left_menu_contacts}, {R.string.main_left_menu_deals},
                {R.string.main_left_menu_tasks}, {R.string.main_left_menu_dashbord}};
        Class<?>[] pages = {ContactFragment.class, DealFragment.class, TasksFragment.class, DashBoardFragment.class};
        // Ends on the dashboard, so the page and check mark return to where they started.
        for (int i = 0; i < pages.length; i++) {
            Fragment page = tapRow(home, rows[i][0]);
            assertEquals(pages[i], page.getClass());
            assertFalse(home.getSlidingMenu().isMenuShowing());
            assertEquals(home.getString(rows[i][0]), checkedRow(home));
        }

        // a finished sync shows in the menu's sync row
        home.sendBroadcast(new Intent("com.mengqi.syncpush.finished"));
        Screens.idle(100);
        assertEquals(home.getString(R.string.sync_just_now),
                ((TextView) home.findViewById(R.id.sync_last_time)).getText().toString());
    }

    @Test
    public void addNewOpensEachEditScreenAndItsListPage() {
        HomeActivity home = Home.launch("tok-add");
        // The dialog's four entries in order: the first two both open the contact editor and the
        // contact page, then the deal editor and the task editor.
        Class<?>[] editors = {ContactEditActivity.class, ContactEditActivity.class, DealEditActivity.class, TaskEditActivity.class};
        Class<?>[] pages = {ContactFragment.class, ContactFragment.class, DealFragment.class, TasksFragment.class};
        for (int i = 0; i < editors.length; i++) {
            tapRow(home, R.string.main_left_menu_add_new);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(4, dialog.getListView().getAdapter().getCount());
            shadowOf(dialog).clickOnItem(i);
            Screens.idle(500);
            assertFalse(dialog.isShowing());
            Intent next = Screens.next(home);
            assertEquals(editors[i].getName(), next.getComponent().getClassName());
            assertEquals(pages[i], home.getSupportFragmentManager().findFragmentById(R.id.base_frame_left).getClass());
        }
        // Each entry started exactly one activity, so none is left to read.
        assertEquals(null, Screens.next(home));
    }

    /**
     * Sends both key down and key up, as a real press of the back key would.
     */
    private static void back(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesTheOpenMenuElseLeaves() {
        // The first back only closes the open menu; the second, with the menu closed, finishes
        // Home.
        HomeActivity home = Home.launch("tok-back");
        home.getSlidingMenu().showMenu();
        back(home);
        assertFalse(home.getSlidingMenu().isMenuShowing());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    /** Taps the settings row with the key, as the preference list does. */
    private static void tapPreference(PreferenceActivity settings, String key) {
        // Finds the row by identity with the adapter's item, so its position is the one the
        // preference list would give to a real tap.
        Preference preference = settings.findPreference(key);
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /**
     * The settings menu item must start SettingsActivity, which is then opened from that same
     * intent.
     */
    private static SettingsActivity openSettings(HomeActivity home) {
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        Intent next = Screens.next(home);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return (SettingsActivity) Screens.open(next);
    }

    @Test
    public void settingsShowTheUserAndClearTheCachedDocumentsOnConfirm() throws Exception {
        HomeActivity home = Home.launch("tok-settings");
        SettingsActivity settings = openSettings(home);
        // The user row shows the session's email and the version row the installed package's
        // versionName.
        assertEquals("ann@crm.example", String.valueOf(settings.findPreference("user").getSummary()));
        assertEquals(settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName,
                String.valueOf(settings.findPreference("version").getSummary()));
        for (String key : new String[] {SettingsActivity.KEY_SYNC_TIME, SettingsActivity.KEY_SYNC_CONDITION,
                SettingsActivity.KEY_CALL_LOGGING_ENABLE, SettingsActivity.KEY_CALL_OVERLAY_ENABLE,
                SettingsActivity.KEY_CONTACT_INTEGRATION_ENABLE, "feedback", "share"}) {
            assertTrue(key, settings.findPreference(key) != null);
        }

        // Creates a file at the place the clear-documents action is expected to empty.
        File document = new File(FileUtils.getDirectory(21) + "/12", "offer.pdf");
        document.getParentFile().mkdirs();
        assertTrue(document.createNewFile());
        tapPreference(settings, "clear_cached_documents");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog alone deletes nothing; only the positive button does, and the short idle
        // gives the deletion time to run.
        assertTrue(document.exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertFalse(document.exists());
    }

    @Test
    public void logoutWipesTheSessionAndDataAndLoggingInAgainWorks() {
        // The fixture is stopped in finally so its server does not carry over into other tests,
        // even when an assertion fails.
        ServerFixture fixture = new ServerFixture();
        try {
            fixture.server.addUser("ann@crm.example", "secret-1", "Ann", "13800000001");
            Screens.storeSession("tok-logout", 1, "ann@crm.example");
            ContactProvider contacts = new ContactProvider(RuntimeEnvironment.getApplication());
            ContactBase base = new ContactBase();
            // An empty saved contact row is enough to check afterwards that logout empties the
            // contact table.
            contacts.saveContactBase(base);
            HomeActivity home = Home.launch("tok-logout");
            SettingsActivity settings = openSettings(home);
            tapPreference(settings, "logout");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent[] login = new Intent[1];
            // The lambda can assign a local only through an array element; the loop keeps polling
            // until logout has started the login screen.
            Screens.waitFor("login screen", () -> (login[0] = Screens.next(settings)) != null);
            assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
            // Clear-task means the login screen replaces the whole back stack, and Home finishing
            // confirms it.
            assertTrue((login[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue(home.isFinishing());
            // The token may be either removed or left empty; both count as logged out.
            assertTrue(AppPreferences.getToken() == null || AppPreferences.getToken().isEmpty());
            try (Cursor rows = settings.getContentResolver().query(ContactBaseTable.contentUri, null, null, null, null)) {
                assertEquals(0, rows.getCount());
            }

            // Signing in on the very form that logout opened, with the server's credentials, shows
            // that logout left nothing behind that blocks a new login.
            Activity form = Screens.open(login[0]);
            ((FluEditText) form.findViewById(R.id.et_email)).setText("ann@crm.example");
            ((FluEditText) form.findViewById(R.id.et_password)).setText("secret-1");
            form.findViewById(R.id.bn_login).performClick();
            Screens.loggedIn(form);
        } finally {
            fixture.stop();
        }
    }
}
