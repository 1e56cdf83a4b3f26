/*
 * Checks the phone-contact import end to end. The lead list's sync menu opens the contact picker,
 * which lists phone book entries that are not yet leads. Ticking one and pressing done writes a
 * lead with its contact base row and closes the picker. PhoneBook.install supplies the phone
 * contacts, and LeadListTest's helpers wait for the lead list to load.
 */
package com.beltarel.base.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.auth.sync.conatctsync.AndroidLeadContactChooseActivity;
import com.beltarel.base.contacts.PhoneBook;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.leads.LeadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Importing leads from the phone's contacts through the lead list's menu. */
@RunWith(RobolectricTestRunner.class)
public class LeadImportTest {

    @Test
    public void pickPhoneContactsFromTheListMenu_theyBecomeLeadsAndLeaveThePicker() {
        LeadData.seed();
        LeadData.lead("Zoe", "Park", LeadData.NEW, 1, "Oslo"); // phone 555-0100
        PhoneBook phone = PhoneBook.install();
        phone.add("Park", "Zoe", "555-0100");        // already a lead: not offered
        phone.add("Berg", "Adam", "555-0111", "555-0112");
        phone.add("Lund", "Eva", "555-0122");
        HomeActivity home = (HomeActivity) Screens.launchUntil(HomeActivity.class);
        home.showFragment(LeadFragment.class);
        LeadFragment fragment = LeadListTest.leads(home);
        // Waiting for the one seeded lead makes sure the fragment has loaded before its menu is
        // used.
        LeadListTest.names(fragment, 1);

        shadowOf(home).clickMenuItem(R.id.menu_sub_sync_contact);
        Intent intent = Screens.next(home);
        assertEquals(AndroidLeadContactChooseActivity.class.getName(), intent.getComponent().getClassName());
        AndroidLeadContactChooseActivity picker = (AndroidLeadContactChooseActivity) Screens.open(intent);
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        // The picker fills its list asynchronously; more than two rows means the search row plus
        // both new contacts, 1 + 2 = 3, have arrived.
        Screens.waitFor("phone contacts", () -> list.getAdapter().getCount() > 2);
        List<String> offered = Screens.texts(list);
        // Either name order is accepted. Zoe must be absent, since her number already belongs to a
        // lead.
        assertTrue(offered.toString(), offered.contains("Adam Berg") || offered.contains("Berg Adam"));
        assertTrue(offered.toString(), offered.stream().noneMatch(t -> t.contains("Zoe")));
        // tick Adam only (row 0 is the search box)
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            // Rows are matched by their text rather than position, so the test does not depend on
            // the picker's row order.
            if (Screens.texts(row).toString().contains("Adam")) {
                row.performClick();
            }
        }
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        // Done runs the import; waitFor polls until the picker finishes.
        Screens.waitFor("import finished", picker::isFinishing);
        // the name row's family name goes to first_name (as ContactSyncHelper reads it), the first status is the default
        assertEquals(1, LeadData.count(LeadTable.CONTENT_URI, "first_name='Berg' and last_name='Adam' and statu_id=" + LeadData.NEW));
        // Both of Adam's numbers are kept, the first as phone and the second as mobile, on a base
        // row owned by owner 1.
        assertEquals(1, LeadData.count(ContactBaseTable.contentUri, "phone='555-0111' and mobile='555-0112' and owner_id=1"));
        // Two leads in all, Zoe plus the one import, so Eva was not imported.
        assertEquals(2, LeadData.count(LeadTable.CONTENT_URI, null));
    }
}
