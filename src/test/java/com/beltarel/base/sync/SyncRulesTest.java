/*
 * Checks the rules beneath the sync jobs, with the same per-test fixture, user and teardown as
 * SyncJobsTest. Tests seed the server by pushing CREATE/UPDATE/DELETE JSON through OtherClient,
 * log in, sync from the menu, and compare local rows with server rows. Other tests change local
 * rows directly through the ContentResolver, expire the user's tokens, or stop the server to reach
 * the renewal and failure paths.
 */
package com.beltarel.base.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;

import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.provider.tables.LeadStatuChangedTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.provider.tables.TaskTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.sync.SynchronousPushService;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.server.OtherClient;
import com.beltarel.server.ServerFixture;
import com.beltarel.server.StandInServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the sync jobs rest on: paging, the "since" time, delete confirmations, 401 and failures. */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {
    /**
     * Made fresh before every test and stopped after it.
     */
    private ServerFixture fixture;
    private StandInServer.User ann;

    @Before
    public void setUp() {
        fixture = new ServerFixture();
        ann = SyncFlow.ann(fixture);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void pullReadsEveryPageThenOnlyWhatChangedSinceTheLastSync() throws Exception {
        // Builds 25 persons with l_id -1 to -25. A pull that stopped after one page would fail the
        // count of 25 checked after the first sync.
        StringBuilder persons = new StringBuilder();
        for (int i = 0; i < 25; i++) {
            // Only the first entry gets no leading comma; i=0 gives {"l_id":-1,"first_name":"P0"},
            // i=1 gives ,{"l_id":-2,"first_name":"P1"}.
            persons.append(i == 0 ? "" : ",").append("{\"l_id\":").append(-1 - i).append(",\"first_name\":\"P").append(i).append("\"}");
        }
        JsonObject reply = OtherClient.push(fixture.server, ann, "person_contact",
                "{\"CREATE\":[" + persons + "],\"UPDATE\":[],\"DELETE\":[]}");
        // The test relies on the 25 rows getting consecutive server ids in CREATE order: first,
        // first+1, first+2 and so on.
        int first = reply.getAsJsonArray("CREATE").get(0).getAsJsonObject().get("id").getAsInt();
        HomeActivity home = SyncFlow.login("ann@crm.example", "secret1");
        SyncFlow.syncFromMenu(home);
        assertEquals(25, SyncFlow.rows(ContactPersonTable.INSTANCE, null).size());

        // a local edit of a row the server had before the last sync is not overwritten by the next pull
        // (the app keeps the server's first_name as its last name, and the other way round)
        ContactPerson local = (ContactPerson) SyncFlow.rows(ContactPersonTable.INSTANCE, "id=" + first).get(0);
        // This local edit must survive the next pull and must also reach the server, as the final
        // loop checks.
        local.setLastName("Edited");
        new ContactProvider(home).saveContactPerson(local);
        // the other phone changes rows after the last sync (a later second): an edit and a delete
        Thread.sleep(1100);
        // first+1 is renamed and first+2 deleted by the other client, neither of them the locally
        // edited row.
        OtherClient.push(fixture.server, ann, "person_contact", "{\"CREATE\":[],\"UPDATE\":[{\"id\":" + (first + 1)
                + ",\"first_name\":\"Renamed\"}],\"DELETE\":[{\"id\":" + (first + 2) + "}]}");
        SyncFlow.syncFromMenu(home);
        assertEquals("Edited", ((ContactPerson) SyncFlow.rows(ContactPersonTable.INSTANCE, "id=" + first).get(0)).getLastName());
        assertEquals("Renamed", ((ContactPerson) SyncFlow.rows(ContactPersonTable.INSTANCE, "id=" + (first + 1)).get(0)).getLastName());
        assertEquals(0, SyncFlow.rows(ContactPersonTable.INSTANCE, "id=" + (first + 2)).size());
        // 25 rows less the one the server deleted.
        assertEquals(24, SyncFlow.rows(ContactPersonTable.INSTANCE, null).size());
        // The pushed local edit shows on the server under first_name.
        for (JsonObject row : OtherClient.rows(fixture.server, ann, "person_contact")) {
            if (row.get("id").getAsInt() == first) assertEquals("Edited", row.get("first_name").getAsString());
        }
    }

    @Test
    public void aPulledContactBaseWithoutPeriodStartKeepsItsPeriodEndAndPeriodTime() {
        // The server row has period_end and period_time but no period_start. The pull must still
        // store both values unchanged.
        OtherClient.push(fixture.server, ann, "contact_base",
                "{\"CREATE\":[{\"l_id\":-1,\"period_end\":1767225600000,\"period_time\":2}],\"UPDATE\":[],\"DELETE\":[]}");
        HomeActivity home = SyncFlow.login("ann@crm.example", "secret1");
        SyncFlow.syncFromMenu(home);
        ContactBase base = (ContactBase) SyncFlow.rows(ContactBaseTable.INSTANCE, null).get(0);
        assertEquals(2, base.getPeriodTime());
        assertEquals(1767225600000L, base.getPeriodEnd());
    }

    @Test
    public void confirmedDeletesRemoveTheRowAndAFailedOneAddsNoRow() {
        HomeActivity home = SyncFlow.login("ann@crm.example", "secret1");
        ContactProvider contacts = new ContactProvider(home);
        Lead lead = new Lead();
        lead.setFirstName("Dora");
        ContactBase base = new ContactBase();
        contacts.saveContactBase(base);
        lead.setBase(base);
        contacts.saveLead(lead);
        // Creates one lead status change on the server, so the first sync pulls exactly one row
        // into LeadStatuChangedTable.
        OtherClient.push(fixture.server, ann, "lead_status_change", "{\"CREATE\":[{\"l_id\":-1}],\"UPDATE\":[],\"DELETE\":[]}");
        SyncFlow.syncFromMenu(home);
        assertEquals(1, SyncFlow.rows(LeadStatuChangedTable.INSTANCE, null).size());
        Lead synced = (Lead) SyncFlow.rows(LeadTable.INSTANCE, null).get(0);
        // Gives the re-read lead the synced base row before it is deleted.
        synced.setBase((ContactBase) SyncFlow.rows(com.beltarel.base.provider.tables.ContactBaseTable.INSTANCE, null).get(0));
        // After the next sync the server confirms this delete: the local row goes away and the
        // server keeps the lead with deleted_flag true.
        contacts.deleteLead(synced);
        // a task the server never had, marked deleted: the server answers 400134
        ContentValues task = new ContentValues();
        // Inserted directly with id 999 and delete_flag 1, bypassing the providers. Its delete
        // fails on the server, and the table must still hold exactly this one row afterwards.
        task.put("id", 999);
        task.put("content", "unknown");
        task.put("delete_flag", 1);
        home.getContentResolver().insert(TaskTable.INSTANCE.getContentUri(), task);
        // and a pulled lead status change, marked deleted: the server answers 200134
        ContentValues change = new ContentValues();
        // A null selection flags every row of the table, which here is the single pulled change.
        change.put("delete_flag", 1);
        home.getContentResolver().update(LeadStatuChangedTable.CONTENT_URI, change, null, null);

        SyncFlow.syncFromMenu(home);
        assertEquals(0, SyncFlow.rows(LeadTable.INSTANCE, null).size());
        assertTrue(OtherClient.rows(fixture.server, ann, "lead").get(0).get("deleted_flag").getAsBoolean());
        assertEquals(1, SyncFlow.rows(TaskTable.INSTANCE, null).size());
        assertEquals(0, SyncFlow.rows(LeadStatuChangedTable.INSTANCE, null).size());
    }

    @Test
    public void aPushAnswered401LogsInAgainAndSyncsOn() {
        HomeActivity home = SyncFlow.login("ann@crm.example", "secret1");
        Lead lead = new Lead();
        lead.setFirstName("Ida");
        // Saved but never synced, so its id stays local until a push succeeds.
        new ContactProvider(home).saveLead(lead);
        String expired = AppPreferences.getToken();
        fixture.server.expireTokens(ann);
        // Starts the push service directly instead of a menu sync. It must meet the refused token,
        // log in again, and push the lead.
        home.startService(new Intent(home, SynchronousPushService.class));
        // Polls until the lead holds a server id, because the service's work finishes
        // asynchronously.
        SyncFlow.waitFor("lead pushed", () -> SyncFlow.rows(LeadTable.INSTANCE, "id>0").size() == 1);
        assertNotEquals(expired, AppPreferences.getToken());
        assertEquals(1, OtherClient.rows(fixture.server, ann, "lead").size());
    }

    @Test
    public void aServerThatCannotBeReachedStopsTheSyncAndKeepsTheLastSyncTime() {
        HomeActivity home = SyncFlow.login("ann@crm.example", "secret1");
        Lead lead = new Lead();
        lead.setFirstName("Nora");
        new ContactProvider(home).saveLead(lead);
        long before = AppPreferences.getSyncTime();
        // Stops the server so every request of the following sync fails.
        fixture.server.stop();
        SyncFlow.syncFromMenu(home);
        // A failed sync must leave the stored sync time exactly as it was.
        assertEquals(before, AppPreferences.getSyncTime().longValue());
        // The lead was never pushed, so it keeps its negative local id.
        assertTrue(SyncFlow.rows(LeadTable.INSTANCE, "id<0").size() == 1);
    }
}
