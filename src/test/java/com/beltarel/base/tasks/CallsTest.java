/*
 * Tests the calls features on a fresh app per test. Static helpers store calls and deals through
 * the providers, open a person's calls tab and its summary screen, and read single columns back
 * through TaskData.value. GSMVoiceService is driven with phone broadcasts, while PhoneCallLog,
 * registered as the "call_log" provider, supplies the phone's call log entries. Overlay checks
 * read the views the service added to its WindowManager, and capture checks count the rows of
 * CallLogTable.
 */
package com.beltarel.base.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.CallLog;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.provider.call.CallAssociationProvider;
import com.beltarel.base.provider.call.CallLogProvider;
import com.beltarel.base.provider.call.DealProvider;
import com.beltarel.base.provider.tables.CallAssociationTable;
import com.beltarel.base.provider.tables.CallLogTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.calls.CallLogEditActivity;
import com.beltarel.base.ui.calls.service.GSMVoiceService;
import com.beltarel.base.ui.deals.DealCallLogChooseActvity;
import com.beltarel.base.ui.widget.FluEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A record's calls tab, the after-call summary screen, and capturing calls from the phone. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /** SettingsActivity keeps the preferences of the first app built in this JVM; each test has its own app. */
    @org.junit.Before
    public void freshSettings() throws Exception {
        // The field is static, so it is read and reset on null. A renamed field would throw
        // NoSuchFieldException before every test.
        java.lang.reflect.Field cached = com.beltarel.base.ui.SettingsActivity.class.getDeclaredField("preferences");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /**
     * Stores a call of duration 75000 for the person. insertCallLog gives the log the id that
     * callers then use to read its columns.
     */
    static CallLog call(ContactPerson person, String summary) {
        CallLog log = new CallLog();
        log.setCalledId(person.getId());
        log.setCalledType(10);
        log.setDuration(75000);
        log.setSummary(summary);
        new CallLogProvider(TaskData.context()).insertCallLog(log);
        return log;
    }

    static Deal deal(String name, ContactPerson person) {
        Deal deal = new Deal();
        deal.setName(name);
        // The value 500 is what the overlay is expected to show after the deal's name.
        deal.setValue(500);
        DealProvider provider = new DealProvider(TaskData.context());
        provider.insertDeal(deal);
        // Links the person to the deal, so the deal counts among the person's deals.
        provider.linkContactToDeal(deal.getId(), 10, person.getId());
        return deal;
    }

    /** Home → Contacts → the person → calls tab → tap the call showing the summary. */
    static CallLogEditActivity openCall(HomeActivity home, String name, String summary) {
        // Opens the person's detail screen and waits until the summary is shown, so the call's row
        // exists in the list.
        Activity detail = TaskData.detail(home, name, 6);
        Screens.waitFor(summary, () -> Screens.texts(detail.getWindow().getDecorView()).contains(summary));
        ListView list = null;
        // Finds the CallFragment among the screen's fragments; if there were several, the last one
        // would win.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.beltarel.base.ui.calls.CallFragment) {
                list = ((com.beltarel.base.ui.calls.CallFragment) f).getListView();
            }
        }
        assertNotNull(list);
        // Child indexes count only visible rows, so the adapter position is the first visible
        // position plus the index. For example, first visible 3 and child 1 give position 4, which
        // is passed as both position and id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(summary)) {
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), pos, pos);
            }
        }
        // The click must have started CallLogEditActivity, which is then opened from that intent.
        Intent next = Screens.next(detail);
        assertEquals(CallLogEditActivity.class.getName(), next.getComponent().getClassName());
        return (CallLogEditActivity) Screens.open(next);
    }

    /**
     * Reads one column of the call log row with this id, as a string.
     */
    static String callColumn(String column, int id) {
        return TaskData.value(CallLogTable.contentUri, column, "id=?", String.valueOf(id));
    }

    /**
     * Reads one column of the link between a call and an entity; it returns null when no such link
     * row exists.
     */
    static String linkColumn(String column, int logId, int dealId) {
        return TaskData.value(CallAssociationTable.contentUri, column, "log_id=? and entity_id=?",
                String.valueOf(logId), String.valueOf(dealId));
    }

    @Test
    public void callsTabOpensTheSummary() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        ContactPerson carl = Records.person("Carl", "Cole", "555-0101");
        CallLog log = call(carl, "Asked for prices");
        CallLogEditActivity edit = openCall(home, "Carl Cole", "Asked for prices");
        assertEquals("Carl Cole", ((android.widget.TextView) edit.findViewById(R.id.callable_title)).getText().toString());
        assertEquals("Asked for prices", ((FluEditText) edit.findViewById(R.id.call_notes)).getText().toString());
        // Deleting only flags the row: it stays with delete_flag 1.
        shadowOf(edit).clickMenuItem(R.id.menu_calllog_delete);
        assertEquals("1", callColumn("delete_flag", log.getId()));
    }

    @Test
    public void logSummaryOutcomeAndDeals() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        ContactPerson carl = Records.person("Carl", "Cole", "555-0101");
        Deal order = deal("Big order", carl);
        CallLog log = call(carl, "First call");
        CallLogEditActivity edit = openCall(home, "Carl Cole", "First call");
        edit.findViewById(R.id.call_outcome).performClick();
        Screens.idle(100);
        View outcomeView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        FluEditText name = (FluEditText) outcomeView.findViewById(R.id.new_outcome);
        // With no name entered, adding is refused with the outcome_not_null toast.
        outcomeView.findViewById(R.id.add_outcome).performClick();
        assertEquals(edit.getString(R.string.outcome_not_null), ShadowToast.getTextOfLatestToast());
        name.setText("Interested");
        outcomeView.findViewById(R.id.add_outcome).performClick();
        Screens.idle(100);
        // A new outcome becomes the call's chosen outcome at once.
        assertEquals("Interested", ((Button) edit.findViewById(R.id.call_outcome)).getText().toString());
        edit.findViewById(R.id.call_outcome).performClick();
        Screens.idle(100);
        outcomeView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((FluEditText) outcomeView.findViewById(R.id.new_outcome)).setText("Interested");
        outcomeView.findViewById(R.id.add_outcome).performClick();
        assertEquals(edit.getString(R.string.outcome_exist), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        edit.findViewById(R.id.call_associations).performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(DealCallLogChooseActvity.class.getName(), chooser.getComponent().getClassName());
        // Plays the chooser's answer: the chosen deal ids as a string, with their names.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("ids", String.valueOf(order.getId())).putExtra("names", "Big order"));
        ((FluEditText) edit.findViewById(R.id.call_notes)).setText("Wants a quote ");
        shadowOf(edit).clickMenuItem(R.id.menu_calllog_save);
        assertEquals("Wants a quote", callColumn("summary", log.getId()));
        // The outcome id saved on the call must lead to the "Interested" row in CallOutcomeTable.
        assertEquals("Interested", TaskData.value(com.beltarel.base.provider.tables.CallOutcomeTable.contentUri, "name",
                "id=?", callColumn("outcome_id", log.getId())));
        // The chosen deal is linked to the call and not flagged deleted.
        assertEquals("0", linkColumn("delete_flag", log.getId(), order.getId()));
    }

    @Test
    public void savingKeepsTheChosenDealsAndDropsTheOthers() {
        TaskData.seed();
        HomeActivity home = TaskData.home();
        ContactPerson carl = Records.person("Carl", "Cole", "555-0101");
        deal("Other", carl); // so deal ids and link ids differ
        Deal keep = deal("Keep", carl);
        Deal drop = deal("Drop", carl);
        CallLog log = call(carl, "Follow-up");
        CallAssociationProvider links = new CallAssociationProvider(TaskData.context());
        // Links both deals to the call before the screen opens, so the button lists both.
        links.syncAssociations(Collections.singleton(keep.getId()), 12, log.getId(), null);
        links.syncAssociations(Collections.singleton(drop.getId()), 12, log.getId(), null);
        CallLogEditActivity edit = openCall(home, "Carl Cole", "Follow-up");
        Screens.waitFor("linked deals", () -> ((Button) edit.findViewById(R.id.call_associations)).getText().toString().contains("Drop"));
        edit.findViewById(R.id.call_associations).performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The chooser returns only the kept deal; saving must drop the other link.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("ids", String.valueOf(keep.getId())).putExtra("names", "Keep"));
        shadowOf(edit).clickMenuItem(R.id.menu_calllog_save);
        assertEquals("0", linkColumn("delete_flag", log.getId(), keep.getId()));
        assertNull(linkColumn("id", log.getId(), drop.getId())); // never synced: removed outright
    }

    /**
     * Builds the phone-state broadcast; the number is null for states where the phone gives none.
     */
    static Intent phoneState(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /** Sends a phone broadcast; returns the service start it led to (through the manifest's receiver). */
    static Intent broadcast(Intent phone) {
        Context app = TaskData.context();
        app.sendBroadcast(phone);
        // Lets the manifest receiver handle the broadcast before the queue is read.
        Screens.idle(100);
        Intent started;
        while ((started = shadowOf((android.app.Application) app).getNextStartedService()) != null) {
            if (GSMVoiceService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError("GSMVoiceService not started");
    }

    /**
     * Keeps only the windows holding the caller info view, ignoring any other view the service
     * added.
     */
    static java.util.List<View> overlays(android.app.Service service) {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        java.util.List<View> overlays = new java.util.ArrayList<View>();
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (view.findViewById(R.id.overlay_caller_primary_info) != null) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /**
     * Counts every row of the app's call log table.
     */
    static int calls() {
        android.database.Cursor c = TaskData.context().getContentResolver().query(CallLogTable.contentUri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void phoneCallsAreCapturedForKnownNumbers() {
        TaskData.seed();
        TaskData.home();
        ContactPerson carl = Records.person("Carl", "Cole", "555-0101");
        deal("Big order", carl);
        // Registers PhoneCallLog under "call_log", so entries added to it appear as the phone's
        // call log.
        Robolectric.setupContentProvider(PhoneCallLog.class, "call_log");
        Intent ringing = broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555-0101"));
        org.robolectric.android.controller.ServiceController<GSMVoiceService> service =
                Robolectric.buildService(GSMVoiceService.class, ringing).create().startCommand(0, 1);
        assertEquals(1, overlays(service.get()).size());
        java.util.List<String> shown = Screens.texts(overlays(service.get()).get(0));
        assertTrue(shown.toString(), shown.contains("Carl Cole"));
        // The overlay's last text is the person's deal, its name followed by its value.
        assertTrue(shown.toString(), shown.get(shown.size() - 1).startsWith("Big order (500"));
        service.withIntent(ringing).startCommand(0, 2); // the phone rings again: the shown overlay is kept
        assertEquals(1, overlays(service.get()).size());

        // A 75-second entry for the ringing number; the stored duration 75000 shows seconds turned
        // into milliseconds.
        PhoneCallLog.add("555-0101", 1, 75);
        Screens.idle(100);
        // The captured call opens its summary screen with the new log as the "log" extra.
        Intent summary = shadowOf(service.get().getApplication()).getNextStartedActivity();
        assertEquals(CallLogEditActivity.class.getName(), summary.getComponent().getClassName());
        CallLog log = (CallLog) summary.getSerializableExtra("log");
        assertEquals(String.valueOf(carl.getId()), callColumn("called_id", log.getId()));
        assertEquals("75000", callColumn("duration", log.getId()));

        // Going idle removes the overlay.
        service.withIntent(broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null))).startCommand(0, 3);
        assertEquals(0, overlays(service.get()).size());
    }

    @Test
    public void onlyAnsweredCallsOfKnownNumbersAreLoggedWhileSwitchedOn() {
        TaskData.seed();
        TaskData.home();
        Records.person("Carl", "Cole", "555-0101");
        Robolectric.setupContentProvider(PhoneCallLog.class, "call_log");
        org.robolectric.android.controller.ServiceController<GSMVoiceService> service =
                Robolectric.buildService(GSMVoiceService.class, broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null)))
                        .create().startCommand(0, 1);
        PhoneCallLog.add("555-0199", 2, 30); // unknown number
        Screens.idle(100);
        PhoneCallLog.add("555-0101", 1, 0); // missed incoming call
        Screens.idle(100);
        assertEquals(0, calls());
        // With call logging switched off, an answered call of a known number is not stored.
        PreferenceManager.getDefaultSharedPreferences(TaskData.context()).edit().putBoolean("call_logging", false).commit();
        PhoneCallLog.add("555-0101", 2, 40);
        Screens.idle(100);
        assertEquals(0, calls());
        // Logging on again, overlays off: neither a ringing nor an outgoing call may show one.
        PreferenceManager.getDefaultSharedPreferences(TaskData.context()).edit().putBoolean("call_logging", true)
                .putBoolean("call_overlay", false).commit();
        service.withIntent(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555-0101")).startCommand(0, 2);
        assertEquals(0, overlays(service.get()).size());
        service.withIntent(broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "555-0101")))
                .startCommand(0, 3);
        assertEquals(0, overlays(service.get()).size());
        // Only this answered call of a known number, made with logging on, is stored.
        PhoneCallLog.add("555-0101", 2, 41);
        Screens.idle(100);
        assertEquals(1, calls());
    }

    @Test
    public void aCallStoredAfterTheOutcomesWereListedGoesToTheCalls() {
        TaskData.seed();
        ContactPerson carl = Records.person("Carl", "Cole", "555-0101");
        CallLogProvider provider = new CallLogProvider(TaskData.context());
        // Lists the outcomes first; a call stored afterwards must still land in the calls table
        // with its person.
        provider.listCallOutcomes();
        CallLog log = new CallLog();
        log.setCalledId(carl.getId());
        log.setCalledType(10);
        provider.insertCallLog(log);
        assertEquals(String.valueOf(carl.getId()), callColumn("called_id", log.getId()));
    }

    /**
     * Saves a ContactBase holding the phone number, which a lead or company then uses.
     */
    static com.beltarel.base.entity.ContactBase base(String phone) {
        com.beltarel.base.entity.ContactBase base = new com.beltarel.base.entity.ContactBase();
        base.setPhone(phone);
        new com.beltarel.base.provider.call.ContactProvider(TaskData.context()).saveContactBase(base);
        return base;
    }

    /**
     * The lead gets its number only through the saved base's id.
     */
    static void lead(String first, String phone) {
        com.beltarel.base.entity.Lead lead = new com.beltarel.base.entity.Lead();
        lead.setFirstName(first);
        lead.setBaseId(base(phone).getId());
        new com.beltarel.base.provider.call.ContactProvider(TaskData.context()).saveLead(lead);
    }

    @Test
    public void aSharedNumberGoesToThePersonThenTheCompanyThenTheLead() {
        TaskData.seed();
        TaskData.home();
        // 555-0300 belongs to both a company and a person, 555-0400 to both a lead and a company,
        // and 555-0500 to a lead alone.
        Records.company("Acme", "555-0300");
        Records.person("Carl", "Cole", "555-0300");
        lead("Lena", "555-0400");
        Records.company("Bolt", "555-0400");
        lead("Mia", "555-0500");
        Robolectric.setupContentProvider(PhoneCallLog.class, "call_log");
        Robolectric.buildService(GSMVoiceService.class, broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null)))
                .create().startCommand(0, 1);
        String[] numbers = {"555-0300", "555-0400", "555-0500"};
        // The expected called_type for each number at the same index. Each call is stored and
        // checked before the next one, with the number as the assertion message.
        String[] types = {"10", "11", "13"};
        for (int i = 0; i < numbers.length; i++) {
            PhoneCallLog.add(numbers[i], 2, 20 + i);
            Screens.idle(100);
            assertEquals(numbers[i], types[i], TaskData.value(CallLogTable.contentUri, "called_type", "phone_num=?", numbers[i]));
        }
    }
}
