/*
 * Drives each sync job end to end under Robolectric. Every test gets a fresh ServerFixture and
 * user from SyncFlow.ann, logs in through SyncFlow.login, and starts syncs with
 * SyncFlow.syncFromMenu. It then compares local rows read through SyncFlow.rows with the server's
 * rows read through OtherClient.rows as the same user. The fixture is stopped after every test.
 * Private helpers read a spinner's entries, find the scheduled alarm aimed at UpdateReceiver, and
 * save an empty ContactBase for leads and contacts to point at.
 */
package com.beltarel.base.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.Entity;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.entity.Note;
import com.beltarel.base.entity.Task;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.provider.call.DealProvider;
import com.beltarel.base.provider.call.NoteProvider;
import com.beltarel.base.provider.call.TaskProvider;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.provider.tables.ContactCompanyTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.provider.tables.DealStageChangedTable;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.provider.tables.NoteTable;
import com.beltarel.base.provider.tables.StageTable;
import com.beltarel.base.provider.tables.TaskTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.SettingsActivity;
import com.beltarel.base.ui.deals.DealEditActivity;
import com.beltarel.base.ui.leads.LeadEditActivity;
import com.beltarel.base.ui.leads.LeadFragment;
import com.beltarel.base.ui.sync.UpdateReceiver;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.server.OtherClient;
import com.beltarel.server.ServerFixture;
import com.beltarel.server.StandInServer;
import com.google.gson.JsonObject;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** The sync jobs, each from the app's start, logged in through the Login form against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
    /**
     * Created anew before every test and stopped after it, so no server state is shared between
     * tests.
     */
    private ServerFixture fixture;
    /**
     * The account every test logs in as. Its id is checked against local owner ids and passed to
     * OtherClient to read and write server rows as that user.
     */
    private StandInServer.User ann;

    @Before
    public void setUp() {
        fixture = new ServerFixture();
        ann = SyncFlow.ann(fixture);
    }

    @After
    public void tearDown() {
        // Runs whether the test passed or failed, because it is an @After method.
        fixture.stop();
    }

    @Test
    public void syncRowPullsThenPushesAndStopsTheSpinner() {
        HomeActivity home = SyncFlow.login("ann@crm.example", "secret1");
        // The time stored before the sync; only a strictly later value proves the sync ran to its
        // end and stored a new time.
        long before = AppPreferences.getSyncTime();
        SyncFlow.syncFromMenu(home);
        // A null animation means the sync indicator's spin was cleared when the sync finished.
        assertNull(home.findViewById(R.id.sync_indicator).getAnimation());
        assertTrue(AppPreferences.getSyncTime() > before);
    }

    /**
     * Saves one record of each kind while offline, with references between them, so a single sync
     * must replace every local id and rewrite every reference to it.
     */
    @Test
    public void recordsMadeOnThePhoneGetServerIdsAndEditsAndDeletesReachTheServer() {
        HomeActivity home = SyncFlow.login("ann@crm.example", "secret1");
        ContactProvider contacts = new ContactProvider(home);
        Lead lead = new Lead();
        lead.setFirstName("Lena");
        lead.setOwnerId(ann.id); // as the edit screen sets it; the app pushes no owner for a lead
        lead.setBase(base(contacts));
        contacts.saveLead(lead);
        ContactCompany company = new ContactCompany();
        company.setCompanyName("Acme");
        company.setBase(base(contacts));
        contacts.saveContactCompany(company);
        ContactPerson person = new ContactPerson();
        person.setFirstName("Paul");
        person.setBase(base(contacts));
        // This is the company's local id; after the sync the person's company id must equal the
        // company's new server id.
        person.setCompanyId(company.getId());
        contacts.saveContactPerson(person);
        Deal deal = new Deal();
        deal.setName("Big deal");
        new DealProvider(home).saveDeal(deal);
        Task task = new Task();
        task.setContent("Call Paul");
        // The task points at the deal's local id; the sync must carry the deal's server id into
        // it.
        task.setTaskableId(deal.getId());
        task.setTaskableType(12);
        new TaskProvider(home).save(task);
        Note note = new Note();
        note.setContent("Met at fair");
        note.setNoteableId(person.getId());
        note.setNoteableType(10);
        new NoteProvider(home).insertNote(note);

        SyncFlow.syncFromMenu(home);
        // Every entity table must have no row left with id<=0 and at least one with id>0; the
        // table's class name is the assertion message.
        for (com.beltarel.base.provider.tables.EntityTable table : new com.beltarel.base.provider.tables.EntityTable[] {
                ContactBaseTable.INSTANCE, LeadTable.INSTANCE, ContactCompanyTable.INSTANCE, ContactPersonTable.INSTANCE,
                DealTable.INSTANCE, TaskTable.INSTANCE, NoteTable.INSTANCE}) {
            assertEquals(table.getClass().getSimpleName(), 0, SyncFlow.rows(table, "id<=0").size());
            assertTrue(table.getClass().getSimpleName(), SyncFlow.rows(table, "id>0").size() > 0);
        }
        // Takes the first row of each table as the record this test saved.
        ContactCompany savedCompany = (ContactCompany) SyncFlow.rows(ContactCompanyTable.INSTANCE, null).get(0);
        ContactPerson savedPerson = (ContactPerson) SyncFlow.rows(ContactPersonTable.INSTANCE, null).get(0);
        Deal savedDeal = (Deal) SyncFlow.rows(DealTable.INSTANCE, null).get(0);
        Task savedTask = (Task) SyncFlow.rows(TaskTable.INSTANCE, null).get(0);
        assertEquals(savedCompany.getId(), savedPerson.getCompanyId());
        assertEquals(savedDeal.getId(), savedTask.getTaskableId());
        assertEquals(savedPerson.getId(), ((Note) SyncFlow.rows(NoteTable.INSTANCE, null).get(0)).getNoteableId());
        assertEquals("the lead keeps its owner", ann.id, ((Lead) SyncFlow.rows(LeadTable.INSTANCE, null).get(0)).getOwnerId());
        // Reads the pushed person as another client: its "company" field must hold the company's
        // server id, and its id must match the local row.
        JsonObject serverPerson = OtherClient.rows(fixture.server, ann, "person_contact").get(0);
        assertEquals(savedCompany.getId(), serverPerson.get("company").getAsInt());
        assertEquals(savedPerson.getId(), serverPerson.get("id").getAsInt());

        // an edit and a delete
        Lead savedLead = (Lead) SyncFlow.rows(LeadTable.INSTANCE, null).get(0);
        // The server shows this change under last_name, because the app swaps first and last name
        // on the way out.
        savedLead.setFirstName("Lina");
        contacts.saveLead(savedLead);
        // The task was synced before, so after the next sync the server keeps it with deleted_flag
        // 1 and the local row is gone.
        new TaskProvider(home).delete(savedTask);
        SyncFlow.syncFromMenu(home);
        List<JsonObject> serverLeads = OtherClient.rows(fixture.server, ann, "lead");
        assertEquals(1, serverLeads.size());
        assertEquals("Lina", serverLeads.get(0).get("last_name").getAsString());
        assertEquals(1, OtherClient.rows(fixture.server, ann, "task").get(0).get("deleted_flag").getAsInt());
        assertEquals(0, SyncFlow.rows(TaskTable.INSTANCE, null).size());
        // No lead may remain marked modified after its edit has been pushed.
        assertEquals(0, SyncFlow.rows(LeadTable.INSTANCE, "modified_flag=1").size());
    }

    @Test
    public void aDealStageChangeIsPushedAndTheSyncEnds() {
        HomeActivity home = SyncFlow.login("ann@crm.example", "secret1");
        // One sync before the deal exists, so the second sync below has only the new deal and its
        // stage change to push.
        SyncFlow.syncFromMenu(home);
        DealProvider deals = new DealProvider(home);
        Deal deal = new Deal();
        deal.setName("Roof");
        deal.setStageId(1);
        deals.saveDeal(deal);
        // Records a stage change row. After the sync none may keep a local id, and the server must
        // hold exactly one deal_stage_change.
        deals.changeDealStage(deal, 8);

        SyncFlow.syncFromMenu(home);
        assertEquals(0, SyncFlow.rows(DealStageChangedTable.INSTANCE, "id<=0").size());
        assertEquals(1, OtherClient.rows(fixture.server, ann, "deal_stage_change").size());
    }

    @Test
    public void aNewAccountsLeadStatusesAndSourcesFillTheSpinners() {
        HomeActivity home = SyncFlow.login("ann@crm.example", "secret1");
        // The sync pulls the account's lead_status and source rows, which the edit screens then
        // list.
        SyncFlow.syncFromMenu(home);
        home.showFragment(LeadFragment.class);
        // Lets the fragment attach before its add menu item is clicked.
        Screens.idle(300);
        shadowOf(home).clickMenuItem(R.id.menu_add);
        LeadEditActivity lead = (LeadEditActivity) Screens.open(Screens.waitForStarted(home, LeadEditActivity.class));
        List<String> statuses = serverNames("lead_status"), sources = serverNames("source");
        // remove returns false when the status is absent, so this also proves the server had that
        // status.
        assertTrue(statuses.remove("无目标") && !sources.isEmpty()); // a new lead is not offered "no target"
        // List equality compares by position, so the spinner must also keep the server's order.
        assertEquals(statuses, names((Spinner) lead.findViewById(R.id.chose_lead_status)));

        // Switches to left menu entry 2, whose add action is expected to open DealEditActivity.
        Screens.leftMenu(home, 2);
        shadowOf(home).clickMenuItem(R.id.menu_add);
        DealEditActivity deal = (DealEditActivity) Screens.open(Screens.waitForStarted(home, DealEditActivity.class));
        // Unlike the lead statuses, the deal's source spinner must list every source the server
        // has, none removed.
        assertEquals(sources, names((Spinner) deal.findViewById(R.id.chose_deal_source)));
    }

    /**
     * Collects the "name" of every row of a server table, read as ann, in the order the server
     * returns them.
     */
    private List<String> serverNames(String table) {
        List<String> names = new ArrayList<>();
        for (JsonObject row : OtherClient.rows(fixture.server, ann, table)) names.add(row.get("name").getAsString());
        return names;
    }

    /**
     * Reads every adapter item as an Entity; an item of another type would throw
     * ClassCastException.
     */
    private static List<String> names(Spinner spinner) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) names.add(((Entity) spinner.getAdapter().getItem(i)).getName());
        return names;
    }

    @Test
    public void rowsAnotherPhonePushedShowInTheContactsListAfterSync() {
        // Another client creates the base before the phone ever logs in. The reply's CREATE array
        // carries the server-assigned id.
        JsonObject base = OtherClient.push(fixture.server, ann, "contact_base",
                "{\"CREATE\":[{\"l_id\":-1,\"city\":\"Oslo\"}],\"UPDATE\":[],\"DELETE\":[]}");
        int baseId = base.getAsJsonArray("CREATE").get(0).getAsJsonObject().get("id").getAsInt();
        // The person refers to the base by the server id just returned.
        OtherClient.push(fixture.server, ann, "person_contact", "{\"CREATE\":[{\"l_id\":-1,\"contact_base\":" + baseId
                + ",\"first_name\":\"Olga\",\"last_name\":\"Berg\"}],\"UPDATE\":[],\"DELETE\":[]}");
        HomeActivity home = SyncFlow.login("ann@crm.example", "secret1");
        SyncFlow.syncFromMenu(home);

        // Left menu entry 1 is expected to show the contacts list.
        Screens.leftMenu(home, 1);
        // Polls until the joined texts of the whole window contain the pulled name.
        Screens.waitFor("Olga in the contacts list", () -> String.join("|",
                Screens.texts(home.getWindow().getDecorView())).contains("Olga"));
        // The same pull also brings the account's sales stages, 8 of them.
        assertEquals("the account's sales stages", 8, SyncFlow.rows(StageTable.INSTANCE, null).size());
    }

    @Test
    public void theAlarmSetAtLoginSyncsFollowingTheSettings() throws Exception {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SyncFlow.context());
        // Both settings are stored with commit before login, so the alarm set at login reads them.
        // A sync time of "30" is expected to put the alarm 29 to 30 minutes ahead.
        settings.edit().putString(SettingsActivity.KEY_SYNC_TIME, "30").putString(SettingsActivity.KEY_SYNC_CONDITION, "2").commit();
        HomeActivity home = SyncFlow.login("ann@crm.example", "secret1");
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = syncAlarm(alarms);
        assertNotNull("no sync alarm after login", alarm);
        // Integer division truncates. An alarm due 30 minutes after login, read a few seconds
        // later, gives 29, hence the range 29 to 30.
        long inMinutes = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60000;
        assertTrue("alarm in " + inMinutes + " min", inMinutes >= 29 && inMinutes <= 30);
        // sync_condition 2 (any network): Home syncs at once, the last sync being older than sync_time
        TextView last = (TextView) home.findViewById(R.id.sync_last_time);
        // Waits until the last-sync label reads sync_just_now, i.e. the sync that Home starts at
        // once has ended.
        SyncFlow.waitFor("first sync", () -> home.getString(R.string.sync_just_now).equals(last.getText().toString()));

        Lead lead = new Lead();
        lead.setFirstName("Alma");
        lead.setBase(base(new ContactProvider(home)));
        new ContactProvider(home).saveLead(lead);
        // Clears the label so the next wait passes only after another sync writes it again.
        last.setText("");
        // Fires the alarm's PendingIntent as AlarmManager would, delivering it to UpdateReceiver.
        alarm.operation.send();
        SyncFlow.waitFor("sync on the alarm", () -> home.getString(R.string.sync_just_now).equals(last.getText().toString()));
        // The lead saved after the first sync has now been pushed and holds a server id.
        assertEquals(1, SyncFlow.rows(LeadTable.INSTANCE, "id>0").size());
        // After the alarm's sync, a new alarm is set for a later time than the one that fired.
        assertTrue(syncAlarm(alarms).triggerAtTime > alarm.triggerAtTime);

        // sync_condition 0 (no automatic sync): leaving the settings screen cancels the alarm
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        // Builds the settings screen from the intent Home started; setup takes it through create,
        // start and resume.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, Screens.waitForStarted(home, SettingsActivity.class)).setup();
        // The condition changes while the screen is open. Leaving the screen applies it, and
        // afterwards no sync alarm may remain.
        settings.edit().putString(SettingsActivity.KEY_SYNC_CONDITION, "0").commit();
        screen.pause().stop().destroy();
        assertNull(syncAlarm(alarms));
    }

    @Test
    public void anExpiredTokenIsRenewedSilentlyAndTheSyncGoesOn() {
        HomeActivity home = SyncFlow.login("ann@crm.example", "secret1");
        String expired = AppPreferences.getToken();
        // Invalidates ann's tokens on the server, so the app's next request with its stored token
        // is refused.
        fixture.server.expireTokens(ann);
        // A server row to pull, so the sync has work left after the token is renewed; its arrival
        // is checked below.
        OtherClient.push(fixture.server, ann, "person_contact",
                "{\"CREATE\":[{\"l_id\":-1,\"first_name\":\"Olga\"}],\"UPDATE\":[],\"DELETE\":[]}");
        long before = AppPreferences.getSyncTime();

        SyncFlow.syncFromMenu(home);
        // A different token proves the app logged in again on its own.
        assertNotEquals(expired, AppPreferences.getToken());
        assertEquals(1, SyncFlow.rows(ContactPersonTable.INSTANCE, null).size());
        assertTrue(AppPreferences.getSyncTime() > before);
    }

    /** The alarm set for UpdateReceiver, or null. */
    private static ShadowAlarmManager.ScheduledAlarm syncAlarm(AlarmManager alarms) {
        // Returns the first scheduled alarm whose saved intent names UpdateReceiver. Intents
        // without a component are skipped, so they cannot throw on getClassName.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent() != null && shadowOf(alarm.operation)
                    .getSavedIntent().getComponent().getClassName().equals(UpdateReceiver.class.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Saves an empty ContactBase so it has an id before a lead or contact is attached to it and
     * saved.
     */
    private static ContactBase base(ContactProvider contacts) {
        ContactBase base = new ContactBase();
        contacts.saveContactBase(base);
        return base;
    }
}
