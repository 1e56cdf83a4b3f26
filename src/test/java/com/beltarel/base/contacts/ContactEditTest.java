/*
 * Drives the contact form from two places: the contacts page's add menu and a detail's edit menu.
 * The form helper opens Home, switches to the contacts page, picks an add item and builds the
 * ContactEditActivity it started. The save helper taps done and idles so the save work finishes.
 * The tests check the rows written, the toasts shown, and whether the form finishes and starts the
 * detail.
 */
package com.beltarel.base.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.provider.tables.ContactCompanyTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.contacts.ContactDetailActivity;
import com.beltarel.base.ui.contacts.ContactEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Contacts page menu add → the person / company form → save → rows and the detail; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class ContactEditTest {
    @Before
    public void phone() {
        PhoneBook.install();
    }

    /**
     * Asserts that the add item started ContactEditActivity before building it, so a wrong target
     * fails here rather than later.
     */
    private static Activity form(int menuItem) {
        HomeActivity home = ContactScreens.home();
        ContactScreens.contacts(home);
        shadowOf(home).clickMenuItem(menuItem);
        Intent intent = Screens.next(home);
        assertEquals(ContactEditActivity.class.getName(), intent.getComponent().getClassName());
        return Screens.open(intent);
    }

    /**
     * Returns the same form so calls can be chained; the 300 ms idle lets posted work run before
     * rows or toasts are checked.
     */
    private static Activity save(Activity form) {
        shadowOf(form).clickMenuItem(R.id.menu_done);
        Screens.idle(300);
        return form;
    }

    @Test
    public void addPersonSavesRowsAndOpensTheDetail() {
        Activity form = form(R.id.menu_sub_add_person);
        ContactScreens.type(form, R.id.et_first_name, "Baker");
        ContactScreens.type(form, R.id.et_last_name, "Ann");
        ContactScreens.type(form, R.id.et_phone, "5550101");
        ContactScreens.type(form, R.id.et_email, "ann@crm.info");
        save(form);
        assertEquals("Contact saved", ShadowToast.getTextOfLatestToast());
        // The full name is the first and last names joined by a space, and the new person's
        // base_id is below zero; the base row holds both the phone and the email.
        assertEquals(1, ContactScreens.count(ContactPersonTable.CONTENT_URI, "full_name='Baker Ann' and base_id<0"));
        assertEquals(1, ContactScreens.count(ContactBaseTable.contentUri, "phone='5550101' and email='ann@crm.info'"));
        assertTrue(form.isFinishing());
        // The form finishes and starts the detail, and Screens.next picks up that intent.
        Activity detail = Screens.open(Screens.next(form));
        assertTrue(detail instanceof ContactDetailActivity);
        // The phone is awaited rather than asserted at once, since it may show only after looper
        // and background work have run; the name is then checked without waiting.
        Screens.waitFor("the detail", () -> Screens.texts(detail.getWindow().getDecorView()).contains("5550101"));
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).contains("Baker Ann"));
    }

    @Test
    public void addCompanySavesTheCompany() {
        Activity form = form(R.id.menu_sub_add_company);
        ContactScreens.type(form, R.id.et_company_name, "Acme");
        save(form);
        assertEquals(1, ContactScreens.count(ContactCompanyTable.contentUri, "company_name='Acme'"));
        assertTrue(Screens.next(form).getComponent().getClassName().endsWith("ContactDetailActivity"));
    }

    /**
     * The first-name check comes before the email check. The empty form gives the first-name
     * toast; once a name is typed, "ann@crm" is refused as an email. Neither save writes a row or
     * starts an activity, and the company form applies its own name check.
     */
    @Test
    public void formRefusesEmptyNameAndBadEmail() {
        Activity form = form(R.id.menu_sub_add_person);
        save(form);
        assertEquals("Please enter a first name", ShadowToast.getTextOfLatestToast());
        ContactScreens.type(form, R.id.et_first_name, "Baker");
        ContactScreens.type(form, R.id.et_email, "ann@crm");
        save(form);
        assertEquals("The email address is not valid", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ContactScreens.count(ContactPersonTable.CONTENT_URI, null));
        assertEquals(0, ContactScreens.count(ContactBaseTable.contentUri, null));
        assertNull(Screens.next(form));

        Activity company = form(R.id.menu_sub_add_company);
        save(company);
        assertEquals("Please enter a company name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ContactScreens.count(ContactCompanyTable.contentUri, null));
    }

    @Test
    public void reminderEndBeforeStartIsRefused() {
        HomeActivity home = ContactScreens.home();
        Records.person("Baker", "Ann", "5550101");
        Activity detail = ContactScreens.detail(home, "Baker Ann");
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        // Opens the edit form that the detail's menu started for the stored person.
        Activity form = Screens.open(Screens.next(detail));
        form.findViewById(R.id.choose_associate_period_time).performClick();
        android.app.AlertDialog period = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picking item 2 of the period list and confirming must enable the end date button, as the
        // next assertion checks.
        shadowOf(period).clickOnItem(2); // Monthly
        period.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        Button end = (Button) form.findViewById(R.id.choose_associate_period_end);
        assertTrue(end.isEnabled());
        String before = end.getText().toString();
        end.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Yesterday is before today, so the form must refuse this date.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertEquals("The end date must be after today", ShadowToast.getTextOfLatestToast());
        // The refused date leaves the end button's text as it was before the picker opened.
        assertEquals(before, end.getText().toString());
    }
}
