/*
 * Tests a lead's detail screen as reached from Home's lead list. Before each test, LeadData.seed
 * signs in and stores the statuses and a colleague. openFromTheList then launches Home, shows the
 * leads page, waits for its single name, taps that row and opens the detail from the intent Home
 * started. The tests check the tabs, the info rows and the intents their taps start. They also
 * check that the status spinner records each change, with a dialog for the "no target" status, and
 * that delete removes a purely local lead but only flags one that has a server id.
 */
package com.beltarel.base.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.provider.tables.LeadStatuChangedTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.leads.LeadDetailActivity;
import com.beltarel.base.ui.leads.LeadFragment;
import com.beltarel.base.ui.map.MapOneFragmentAcitivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** A lead's detail reached from the list: tabs, info rows and their apps, status spinner, delete. */
@RunWith(RobolectricTestRunner.class)
public class LeadDetailTest {

    @Before
    public void setUp() {
        LeadData.seed();
    }

    /** Home → leads page → tap the only lead. */
    private static LeadDetailActivity openFromTheList() {
        // Waits until Home is fully launched, because the leads page needs the signed-in session.
        HomeActivity home = (HomeActivity) Screens.launchUntil(HomeActivity.class);
        home.showFragment(LeadFragment.class);
        LeadFragment fragment = LeadListTest.leads(home);
        // Waits until the list shows exactly one name, so position 2 below is that lead.
        LeadListTest.names(fragment, 1);
        fragment.getListView().performItemClick(null, 2, 0); // search box, letter row, lead
        // The detail is built from the intent Home itself started, so the extras it passes are
        // what the detail reads.
        LeadDetailActivity detail = (LeadDetailActivity) Screens.open(Screens.next(home));
        // Lets the detail's loaders fill the tabs and info rows before the test reads them.
        Screens.idle(300);
        return detail;
    }

    private static Lead richLead() {
        // Owner id 2 is the colleague seeded by LeadData, so the info rows must show that user's
        // name.
        Lead lead = LeadData.lead("Zoe", "Park", LeadData.NEW, 2, "Oslo");
        ContactBase base = lead.getBase();
        base.setEmail("zoe@park.no");
        base.setWebSite("park.no");
        base.setMobile("555-0142");
        base.setAddress("Storgata 1");
        base.setCountry("Norway");
        // The base is saved again, since the fields set above come after LeadData.lead already
        // saved it.
        new ContactProvider(LeadData.context()).saveContactBase(base);
        return lead;
    }

    @Test
    public void detailShowsTabsAndInfoRows_phoneOffersCallOrSms_webEmailAndMapOpenTheirScreens() {
        richLead();
        LeadDetailActivity detail = openFromTheList();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(pager.getAdapter().getPageTitle(i).toString());
        }
        // Tab titles must equal the string array in order, and the pager opens on the fourth tab
        // (index 3).
        assertEquals(List.of(detail.getResources().getStringArray(R.array.lead_titles)), tabs);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Zoe Park", ((TextView) detail.findViewById(R.id.bar_name)).getText().toString());
        // Collects every text on the whole window, starting from any view in it.
        List<String> info = Screens.texts(detail.findViewById(R.id.contact_info_owner).getRootView());
        assertTrue(info.toString(), info.containsAll(List.of("Bob", "555-0100", "555-0142", "zoe@park.no", "park.no")));

        detail.findViewById(R.id.contact_info_mobile).performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView options = choice.getListView();
        // Tapping the mobile row offers a choice whose first item is "call"; item 1 is the SMS
        // option.
        assertEquals(detail.getString(R.string.send_call), options.getAdapter().getItem(0));
        shadowOf(choice).clickOnItem(1);
        Intent sms = Screens.next(detail);
        assertEquals("smsto:555-0142", sms.getDataString());
        detail.findViewById(R.id.contact_info_website).performClick();
        assertEquals("http://park.no", Screens.next(detail).getDataString());
        detail.findViewById(R.id.contact_info_email).performClick();
        Intent mail = Screens.next(detail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:zoe@park.no", mail.getDataString());
        detail.findViewById(R.id.map_image).performClick();
        assertEquals(MapOneFragmentAcitivity.class.getName(), Screens.next(detail).getComponent().getClassName());
    }

    @Test
    public void statusSpinnerOnTheInfoTabLogsTheChange_noTargetAsksThenDeletes() {
        // Owner 1 is the signed-in user, who appears as user_id in the status change log.
        Lead lead = LeadData.lead("Zoe", "Park", LeadData.NEW, 1, "Oslo");
        LeadDetailActivity detail = openFromTheList();
        Spinner status = (Spinner) detail.findViewById(R.id.lead_info_statu_spinner);
        assertEquals(0, LeadData.count(LeadStatuChangedTable.CONTENT_URI, null));
        // Spinner positions follow the seeded status ids 1 to 3, so id minus 1 is the position:
        // Contacted, id 2, is position 1.
        status.setSelection(LeadData.CONTACTED - 1);
        Screens.idle(100);
        // The change row stores the status names, not their ids, along with the lead and the
        // acting user.
        assertEquals(1, LeadData.count(LeadStatuChangedTable.CONTENT_URI, "lead_id=" + lead.getId()
                + " and from_statu='New' and to_statu='Contacted' and user_id=1"));
        assertEquals(1, LeadData.count(LeadTable.CONTENT_URI, "statu_id=" + LeadData.CONTACTED));

        // "no target": cancel puts the spinner back; delete removes the lead and closes the screen
        status.setSelection(LeadData.NO_TARGET - 1);
        Screens.idle(100);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // In this dialog the positive button cancels: the spinner returns to Contacted (position
        // 1) and nothing is deleted.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertEquals(LeadData.CONTACTED - 1, status.getSelectedItemPosition());
        status.setSelection(LeadData.NO_TARGET - 1);
        Screens.idle(100);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(100);
        assertTrue(detail.isFinishing());
        assertEquals(0, LeadData.count(LeadTable.CONTENT_URI, null));
        // Choosing "no target" adds no change row; only the earlier change to Contacted remains.
        assertEquals(1, LeadData.count(LeadStatuChangedTable.CONTENT_URI, null));
    }

    @Test
    public void deleteFromTheDetailMenuRemovesALocalLeadAndFlagsASyncedOne() {
        Lead local = LeadData.lead("Zoe", "Park", LeadData.NEW, 1, "Oslo");
        LeadDetailActivity detail = openFromTheList();
        // Triggers the detail's delete menu item through its shadow, as if the user picked it.
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.delete_the_lead_content), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertTrue(detail.isFinishing());
        assertEquals(0, LeadData.count(LeadTable.CONTENT_URI, null));
        // A lead with no server id is removed together with its contact base row.
        assertEquals(0, LeadData.count(ContactBaseTable.contentUri, "id=" + local.getBase().getId()));

        // a lead the server knows (positive id) is only flagged, so the push sync sends the delete
        Lead synced = new Lead();
        // A positive id marks a lead the server already knows; it is inserted directly, with no
        // contact base.
        synced.setId(40);
        synced.setFirstName("Adam");
        synced.setStatuId(LeadData.NEW);
        // Builds the lead's display name before its values are written, so the list can show it.
        synced.makeName();
        android.content.ContentValues values = LeadTable.INSTANCE.toContentValues(synced);
        LeadData.context().getContentResolver().insert(LeadTable.CONTENT_URI, values);
        LeadDetailActivity again = openFromTheList();
        shadowOf(again).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        // The row stays, now marked both deleted and modified, for the push sync to send.
        assertEquals(1, LeadData.count(LeadTable.CONTENT_URI, "id=40 and delete_flag=1 and modified_flag=1"));
    }
}
