/*
 * Checks the list on Home's contacts page. It covers persons and companies sorted under letter
 * headers, the contact type filter, the search box, and the city and owner filters. The shown
 * helper idles the main looper and then reads the visible texts of the page's list view. Tests
 * call it inside Screens.waitFor so the list has time to load and to reload after each change.
 */
package com.beltarel.base.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.contacts.ContactFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Left menu "Contacts": persons and companies with letter sections, the type filter and the search box. */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {
    @Before
    public void phone() {
        PhoneBook.install();
    }

    /**
     * Reads every visible text in the list view, including its header views, so letter headers
     * such as "A" appear among the rows.
     */
    private static List<String> shown(ContactFragment page) {
        Screens.idle(300);
        return Screens.texts(page.getListView());
    }

    @Test
    public void listShowsPersonsAndCompaniesUnderLetters() {
        HomeActivity home = ContactScreens.home();
        Records.person("Baker", "Ann", "5550101");
        Records.company("Acme", null);
        ContactFragment page = ContactScreens.contacts(home);
        Screens.waitFor("the list", () -> shown(page).contains("Baker Ann"));
        List<String> rows = shown(page);
        // Acme sits under A and Baker Ann under B, so the expected order is A, Acme, B, Baker Ann.
        assertTrue(rows.toString(), rows.indexOf("A") < rows.indexOf("Acme"));
        assertTrue(rows.toString(), rows.indexOf("Acme") < rows.indexOf("B"));
        assertTrue(rows.toString(), rows.indexOf("B") < rows.indexOf("Baker Ann"));
    }

    @Test
    public void typeFilterAndSearchNarrowTheList() {
        HomeActivity home = ContactScreens.home();
        Records.person("Baker", "Ann", "5550101");
        Records.person("Cole", "Bob", "5550102");
        Records.company("Acme", null);
        ContactFragment page = ContactScreens.contacts(home);
        Screens.waitFor("the list", () -> shown(page).contains("Acme"));

        shadowOf(home).clickMenuItem(R.id.menu_filter_contact_type);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // In the type dialog, item 2 is companies and item 0 is all, as the trailing notes mark;
        // pressing the positive button applies the choice.
        shadowOf(dialog).clickOnItem(2); // Companies
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor("companies only", () -> !shown(page).contains("Baker Ann"));
        assertTrue(shown(page).contains("Acme"));

        shadowOf(home).clickMenuItem(R.id.menu_filter_contact_type);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0); // All
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor("everyone again", () -> shown(page).contains("Baker Ann"));

        ((EditText) page.getListView().findViewById(R.id.edit_voice_src_text)).setText("col");
        Screens.waitFor("the search", () -> !shown(page).contains("Baker Ann"));
        List<String> rows = shown(page);
        assertTrue(rows.toString(), rows.contains("Cole Bob"));
        assertFalse(rows.toString(), rows.contains("Acme"));
    }

    /**
     * Clicks every dialog item whose text equals choice, then confirms; if no item matches, only
     * the positive button is pressed.
     */
    private static void choose(HomeActivity home, int menuItem, String choice) {
        shadowOf(home).clickMenuItem(menuItem);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        android.widget.ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (choice.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cityAndOwnerFiltersNarrowTheList() {
        HomeActivity home = ContactScreens.home();
        // Ann's base moves to Shanghai and to owner 2, while Bob's base only gets Beijing and
        // keeps the owner 1 that Records set.
        android.content.ContentValues moved = new android.content.ContentValues();
        moved.put("city", "Shanghai");
        moved.put("owner_id", 2);
        android.content.ContentValues stays = new android.content.ContentValues();
        stays.put("city", "Beijing");
        android.content.ContentResolver resolver = home.getContentResolver();
        resolver.update(com.beltarel.base.provider.tables.ContactBaseTable.contentUri, moved,
                "id=" + Records.person("Baker", "Ann", "5550101").getBase().getId(), null);
        resolver.update(com.beltarel.base.provider.tables.ContactBaseTable.contentUri, stays,
                "id=" + Records.person("Cole", "Bob", "5550102").getBase().getId(), null);
        ContactFragment page = ContactScreens.contacts(home);
        Screens.waitFor("the list", () -> shown(page).contains("Cole Bob"));

        choose(home, R.id.menu_filter_city, "Shanghai");
        Screens.waitFor("Shanghai only", () -> !shown(page).contains("Cole Bob"));
        assertTrue(shown(page).contains("Baker Ann"));
        // The city filter is reset to all first, so the owner check below starts from both
        // contacts.
        choose(home, R.id.menu_filter_city, home.getString(R.string.all));
        // The owner labelled Ann stands for user 1, as the wait label says, not for the contact
        // Baker Ann. Baker Ann now belongs to owner 2 and drops out, leaving Cole Bob.
        choose(home, R.id.menu_filter_owner, "Ann");
        Screens.waitFor("owner 1 only", () -> !shown(page).contains("Baker Ann"));
        assertTrue(shown(page).contains("Cole Bob"));
    }
}
