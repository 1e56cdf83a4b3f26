/*
 * Exercises the contact detail screen against stored records. One test reads a person's shown info
 * and tab titles, dials from the phone field and edits through the menu. Another deletes after a
 * confirmation. A third shows that a company marked main in a deal link cannot be deleted. Each
 * test gets Home from ContactScreens.home and the detail from ContactScreens.detail, which looks
 * the row up by its shown name.
 */
package com.beltarel.base.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.provider.tables.ContactCompanyTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.provider.tables.DealContactMapTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.contacts.ContactEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Contacts → a row → the detail: its tabs and info (phone → call), edit from the menu, delete with confirm. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {
    /**
     * Runs before every test, ahead of any screen being built.
     */
    @Before
    public void phone() {
        PhoneBook.install();
    }

    @Test
    public void detailShowsInfoAndTabsAndEditsFromTheMenu() {
        HomeActivity home = ContactScreens.home();
        // Stored after Home is built but before the detail is opened, so the row can be found by
        // the name "Baker Ann".
        Records.person("Baker", "Ann", "5550101");
        Activity detail = ContactScreens.detail(home, "Baker Ann");
        List<String> texts = Screens.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("5550101"));
        assertTrue(texts.toString(), texts.contains("Info"));
        android.support.v4.view.PagerAdapter tabs = ((android.support.v4.view.ViewPager) detail.findViewById(R.id.pager)).getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getCount(); i++) {
            // Joins the titles with commas and no trailing comma, so three tabs give "a,b,c" and
            // the whole tab order is compared in one assertion.
            titles.append(tabs.getPageTitle(i)).append(i + 1 < tabs.getCount() ? "," : "");
        }
        assertEquals("Activity,Documents,Notes,Info,Tasks,Deals,Calls", titles.toString());

        detail.findViewById(R.id.contact_info_phone).performClick();
        // Tapping the phone brings up a choice list; its item 0 is the one that starts the tel:
        // intent checked below.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0);
        Intent call = Screens.next(detail);
        assertEquals(Uri.parse("tel:5550101"), call.getData());

        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        Intent edit = Screens.next(detail);
        assertEquals(ContactEditActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries actionCode 3, and the test pins that value.
        assertEquals(3, edit.getIntExtra("actionCode", 0));
        Activity form = Screens.open(edit);
        ContactScreens.type(form, R.id.et_phone, "5550199");
        shadowOf(form).clickMenuItem(R.id.menu_done);
        Screens.idle(300);
        // There is still one person row and one base row after the save, and the base row holds
        // the new phone, so editing updated the existing rows rather than adding new ones.
        assertEquals(1, ContactScreens.count(ContactPersonTable.CONTENT_URI, null));
        assertEquals(1, ContactScreens.count(ContactBaseTable.contentUri, "phone='5550199'"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheContact() {
        HomeActivity home = ContactScreens.home();
        Records.person("Baker", "Ann", "5550101");
        Activity detail = ContactScreens.detail(home, "Baker Ann");
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete this contact?", shadowOf(confirm).getMessage().toString());
        // Only the positive button performs the delete; the idle then runs work left on the main
        // looper before the rows are counted.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(300);
        // Both the person row and its base row are gone, so deleting a person removes its base
        // too.
        assertEquals(0, ContactScreens.count(ContactPersonTable.CONTENT_URI, null));
        assertEquals(0, ContactScreens.count(ContactBaseTable.contentUri, null));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void mainContactOfADealIsOnlyWarnedAbout() {
        HomeActivity home = ContactScreens.home();
        ContactCompany acme = Records.company("Acme", null);
        // A deal-contact link row pointing at the company with main set to 1, written straight
        // through the content resolver with id -1, contact_type 11 and delete_flag 0.
        ContentValues link = new ContentValues();
        link.put("id", -1);
        link.put("contact_id", acme.getId());
        link.put("contact_type", 11);
        link.put("main", 1);
        link.put("delete_flag", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DealContactMapTable.CONTENT_URI, link);
        Activity detail = ContactScreens.detail(home, "Acme");
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.delete_the_contact_with_deal), shadowOf(warning).getMessage().toString());
        // The warning hides its positive button, leaving only the negative one to close it.
        assertFalse(warning.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(300);
        // The company is still there with delete_flag 0, so closing the warning deleted nothing.
        assertEquals(1, ContactScreens.count(ContactCompanyTable.contentUri, "delete_flag=0"));
    }
}
