/*
 * Robolectric tests of the link between CRM contacts and the phone address book that PhoneBook
 * keeps. They import phone contacts through AndroidContactChooseActivity and answer the import
 * offer that AndroidContactNewReceiver starts. They also check that saved or edited CRM persons
 * and companies reach the phone once an account exists, either through the save path or through
 * ContactSyncAdapter. The last tests send the accounts-changed broadcast, read the adapter's
 * marker in the account's user data, and check that removing the account deletes the local rows.
 */
package com.beltarel.base.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.auth.AndroidContactNewReceiver;
import com.beltarel.base.auth.sync.ContactSyncAdapter;
import com.beltarel.base.auth.sync.conatctsync.AndroidContactChooseActivity;
import com.beltarel.base.auth.sync.conatctsync.ContactSyncDialogActivity;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.SettingsActivity;
import com.beltarel.base.util.device.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Phone contacts: import into the CRM, the import offer, and CRM contacts written into the phone's address book. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest {
    /**
     * The address book of the current test, read back with rawCount and linked.
     */
    private PhoneBook phone;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        phone = PhoneBook.install();
        // SettingsActivity keeps the preferences of the first application it saw; each test has a new one
        ReflectionHelpers.setStaticField(SettingsActivity.class, "preferences", null);
    }

    /** The account LoginActivity adds after a login. */
    private Account account() {
        Account account = new Account("ann@crm.example", app.getString(R.string.ACCOUNT_TYPE));
        // The account has no password or user data; tests call this at different points to show
        // what is written before and after an account exists.
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        return account;
    }

    @Test
    public void importPicksPhoneContactsNotYetInTheCrm() {
        // Two phone contacts, of which only Baker Ann also exists in the CRM with the same name
        // and number.
        phone.add("Lee", "Kim", "5550300");
        phone.add("Baker", "Ann", "5550101");
        HomeActivity home = ContactScreens.home();
        Records.person("Baker", "Ann", "5550101");
        ContactScreens.contacts(home);
        // The sync menu item starts the phone contact chooser, which lists the phone's contacts.
        shadowOf(home).clickMenuItem(R.id.menu_sub_sync_contact);
        Intent intent = Screens.next(home);
        assertEquals(AndroidContactChooseActivity.class.getName(), intent.getComponent().getClassName());
        Activity chooser = Screens.open(intent);
        ListView list = (ListView) chooser.findViewById(android.R.id.list);
        Screens.waitFor("phone contacts", () -> {
            Screens.idle(100);
            return Screens.texts(list).contains("Lee Kim");
        });
        // Baker Ann is already a CRM person, so the chooser leaves it out.
        assertFalse(Screens.texts(list).contains("Baker Ann"));
        // Selecting all and then done imports every listed contact, which here is only Lee Kim.
        shadowOf(chooser).clickMenuItem(R.id.menu_selected_all);
        shadowOf(chooser).clickMenuItem(R.id.menu_done);
        // The import finishes the chooser once it is done, so that is what the test waits for.
        Screens.waitFor("the import", chooser::isFinishing);
        assertEquals(1, ContactScreens.count(ContactPersonTable.CONTENT_URI, "full_name='Lee Kim'"));
        // The number goes into the ContactBase table, not the person table.
        assertEquals(1, ContactScreens.count(ContactBaseTable.contentUri, "phone='5550300'"));
        assertEquals(2, phone.rawCount()); // imported persons are not written back
    }

    @Test
    public void importWorksWhenOnlyACompanyHasANumber() {
        // The only number the CRM holds belongs to a company, and no CRM person exists.
        phone.add("Lee", "Kim", "5550300");
        HomeActivity home = ContactScreens.home();
        Records.company("Acme", "5550200");
        ContactScreens.contacts(home);
        shadowOf(home).clickMenuItem(R.id.menu_sub_sync_contact);
        Activity chooser = Screens.open(Screens.next(home));
        ListView list = (ListView) chooser.findViewById(android.R.id.list);
        Screens.waitFor("phone contacts", () -> {
            Screens.idle(100);
            return Screens.texts(list).contains("Lee Kim");
        });
        // a drag on the letter bar that its parent takes over (a cancel) takes the letter off the screen
        View bar = chooser.findViewById(R.id.android_contact_sidebar);
        // The window manager's shadow lists the views added to windows, so the letter popup shows
        // up as one more view.
        ShadowWindowManagerImpl windows = Shadow.extract(chooser.getSystemService(Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();
        long t = SystemClock.uptimeMillis();
        // A press on the bar at (5, 5) adds the popup, and the cancel must remove it again.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(shown + 1, windows.getViews().size());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertEquals(shown, windows.getViews().size());
        shadowOf(chooser).clickMenuItem(R.id.menu_selected_all);
        shadowOf(chooser).clickMenuItem(R.id.menu_done);
        Screens.waitFor("the import", chooser::isFinishing);
        assertEquals(1, ContactScreens.count(ContactPersonTable.CONTENT_URI, "full_name='Lee Kim'"));
    }

    @Test
    public void importIsOfferedOnceUntilAnswered() {
        ContactScreens.home();
        // An empty intent is enough to make the receiver start the offer screen on the
        // application.
        new AndroidContactNewReceiver().onReceive(app, new Intent());
        // A one-element array lets the lambda keep the intent it took, because
        // getNextStartedActivity removes that intent from the queue.
        Intent[] started = new Intent[1];
        Screens.waitFor("the offer", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent offer = started[0];
        assertEquals(ContactSyncDialogActivity.class.getName(), offer.getComponent().getClassName());
        Activity dialogScreen = Screens.open(offer);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting opens the chooser and stores the contact-sync preference.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertEquals(AndroidContactChooseActivity.class.getName(), Screens.next(dialogScreen).getComponent().getClassName());
        assertTrue(AppPreferences.isContactSync());

        // After the answer, a second broadcast starts nothing, even after a second of idling.
        new AndroidContactNewReceiver().onReceive(app, new Intent());
        Screens.idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void savedContactGoesIntoThePhoneAndAnEditUpdatesIt() {
        HomeActivity home = ContactScreens.home();
        account();
        // The account exists before the save, so saving writes one raw contact linked to the new
        // person's _id with type 10.
        int ann = Records.person("Baker", "Ann", "5550101").get_id();
        assertEquals(1, phone.rawCount());
        assertEquals("5550101", phone.linked(ann, 10, PhoneBook.PHONE));

        Activity detail = ContactScreens.detail(home, "Baker Ann");
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        Activity form = Screens.open(Screens.next(detail));
        ContactScreens.type(form, R.id.et_phone, "5550199");
        // Saving the edited number updates the same raw contact instead of adding a new one.
        shadowOf(form).clickMenuItem(R.id.menu_done);
        Screens.idle(300);
        assertEquals(1, phone.rawCount());
        assertEquals("5550199", phone.linked(ann, 10, PhoneBook.PHONE));

        // With enable_contact_integration turned off, a new person is no longer written to the
        // phone.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_contact_integration", false).commit();
        Records.person("Cole", "Bob", "5550102");
        assertEquals(1, phone.rawCount());
    }

    @Test
    public void syncAdapterWritesAllThenRemovesStale() {
        ContactScreens.home();
        ContactPerson ann = Records.person("Baker", "Ann", "5550101");
        Records.company("Acme", null);
        // Both records were saved before any account existed, so nothing reached the phone.
        assertEquals(0, phone.rawCount()); // no account yet
        Account account = account();
        ContactSyncAdapter adapter = new ContactSyncAdapter(app);
        // A sync writes one raw contact per CRM record, here the person and the company, and sets
        // the marker to "1".
        adapter.onPerformSync(account, new Bundle(), "com.android.contacts", null, null);
        assertEquals(2, phone.rawCount());
        assertEquals("1", AccountManager.get(app).getUserData(account, ContactSyncAdapter.MARKER_KEY));

        app.getContentResolver().delete(ContactPersonTable.CONTENT_URI, "_id=" + ann.get_id(), null); // gone on the server
        // The next sync deletes the raw contact whose CRM row is gone and keeps the company's, so
        // no name row stays linked to Ann.
        adapter.onPerformSync(account, new Bundle(), "com.android.contacts", null, null);
        assertEquals(1, phone.rawCount());
        assertNull(phone.linked(ann.get_id(), 10, PhoneBook.NAME));
    }

    @Test
    public void fullSyncAfterAnAccountChangeUpdatesTheLinkedPhoneContacts() {
        ContactScreens.home();
        Account account = account();
        ContactPerson ann = Records.person("Baker", "Ann", "5550101");
        Records.company("Acme", "5550200");
        // With the account present, both saves reach the phone right away.
        assertEquals(2, phone.rawCount());
        // As removingTheAccountWipesTheLocalData shows, this broadcast leaves the marker at "0"
        // while the account is present.
        app.sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        Screens.idle(100);
        ContentValues values = new ContentValues();
        values.put("phone", "5550199"); // changed by a pull, not through the editor
        // The ContactBase row is matched by its id column, which is the person's base id, not the
        // person's _id.
        app.getContentResolver().update(ContactBaseTable.contentUri, values, "id=" + ann.getBase().getId(), null);
        new ContactSyncAdapter(app).onPerformSync(account, new Bundle(), "com.android.contacts", null, null);
        // The sync rewrites the linked phone contact with the new number and adds no raw contacts.
        assertEquals(2, phone.rawCount());
        assertEquals("5550199", phone.linked(ann.get_id(), 10, PhoneBook.PHONE));
    }

    @Test
    public void removingTheAccountWipesTheLocalData() {
        ContactScreens.home();
        Account account = account();
        Records.person("Baker", "Ann", "5550101");
        app.sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        Screens.idle(100);
        // With the account still present, the broadcast keeps the CRM rows.
        assertEquals(1, ContactScreens.count(ContactPersonTable.CONTENT_URI, null));
        assertEquals("0", AccountManager.get(app).getUserData(account, ContactSyncAdapter.MARKER_KEY));

        // Once the account is gone, the same broadcast deletes the person rows and resets the
        // stored user id to 0.
        AccountManager.get(app).removeAccountExplicitly(account);
        app.sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        Screens.idle(100);
        assertEquals(0, ContactScreens.count(ContactPersonTable.CONTENT_URI, null));
        assertEquals(0, AppPreferences.getUserId());
    }
}
