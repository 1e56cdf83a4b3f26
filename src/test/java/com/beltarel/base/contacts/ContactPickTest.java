/*
 * Robolectric tests of choosing a company for a person from the add-person form. The form's
 * company button starts ContactChooseActivity for a result, a tapped row finishes the chooser with
 * type, contactId and name extras, and the form takes that result back through receiveResult. The
 * first test follows a company pick through to the saved person row's company_id. The second taps
 * the row below the search box and checks that the button text is cleared. Both tests seed rows
 * through Records and reach the form from Home through the ContactScreens and Screens helpers.
 */
package com.beltarel.base.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.contacts.ContactChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The person form's company button → ContactChooseActivity (companies only) → tap → type/contactId/name back. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickTest {
    /**
     * Registers an empty PhoneBook under the contacts authority before each test, so every test
     * starts with a fresh address book.
     */
    @Before
    public void phone() {
        PhoneBook.install();
    }

    @Test
    public void pickedCompanyComesBackToTheForm() {
        HomeActivity home = ContactScreens.home();
        // Acme is stored with a null second argument; its record is kept so its id can be compared
        // with the chooser's result.
        ContactCompany acme = Records.company("Acme", null);
        // A person is stored as well, so the test can check that the chooser lists companies and
        // not persons.
        Records.person("Baker", "Ann", "5550101");
        ContactScreens.contacts(home);
        shadowOf(home).clickMenuItem(R.id.menu_sub_add_person);
        // Screens.next takes the intent the menu click started, and Screens.open builds the form
        // from it.
        Activity form = Screens.open(Screens.next(home));
        ContactScreens.type(form, R.id.et_first_name, "Cole");
        form.findViewById(R.id.chose_associate_company).performClick();
        // The click does not open the chooser itself; Robolectric records the start-for-result,
        // and its request code and intent are reused at the end to deliver the result.
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        assertEquals(ContactChooseActivity.class.getName(), asked.intent.getComponent().getClassName());

        Activity chooser = Screens.open(asked.intent);
        ListView list = (ListView) chooser.findViewById(android.R.id.list);
        // Each check idles 100 ms before reading the row texts, and waitFor repeats it until Acme
        // is shown.
        Screens.waitFor("companies", () -> {
            Screens.idle(100);
            return Screens.texts(list).contains("Acme");
        });
        assertFalse(Screens.texts(list).contains("Baker Ann"));
        // Each visible child is checked, and the child index is passed as the position, which
        // matches the adapter position only while the list is at its top.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains("Acme")) {
                list.performItemClick(list.getChildAt(i), i, 0);
            }
        }
        // A tap finishes the chooser with RESULT_OK and an intent; a company row gives type 11,
        // while the individual row in the next test gives 10.
        assertTrue(chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(11, result.getIntExtra("type", 0));
        assertEquals(acme.getId(), result.getIntExtra("contactId", 0));
        assertEquals("Acme", result.getStringExtra("name"));

        // Hands the chooser's result to the form as if it were returning from the chooser; the
        // button then shows the picked name.
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, result);
        assertEquals("Acme", ((Button) form.findViewById(R.id.chose_associate_company)).getText().toString());
        shadowOf(form).clickMenuItem(R.id.menu_done);
        Screens.idle(300);
        // Only the first name was typed, so the saved full name begins with Cole; exactly one such
        // row must carry Acme's id in company_id.
        assertEquals(1, ContactScreens.count(ContactPersonTable.CONTENT_URI, "full_name like 'Cole%' and company_id=" + acme.getId()));
    }

    @Test
    public void choosingAnIndividualInsteadClearsTheCompanyLink() {
        HomeActivity home = ContactScreens.home();
        Records.company("Acme", null);
        ContactScreens.contacts(home);
        shadowOf(home).clickMenuItem(R.id.menu_sub_add_person);
        Activity form = Screens.open(Screens.next(home));
        form.findViewById(R.id.chose_associate_company).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        Activity chooser = Screens.open(asked.intent);
        ListView list = (ListView) chooser.findViewById(android.R.id.list);
        Screens.waitFor("companies", () -> {
            Screens.idle(100);
            return Screens.texts(list).contains("Acme");
        });
        list.performItemClick(list.getChildAt(1), 1, 0); // the "individual" row under the search box
        Intent result = shadowOf(chooser).getResultIntent();
        // Type 10 comes back for the individual row, and the form then empties the company
        // button's text.
        assertEquals(10, result.getIntExtra("type", 0));
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, result);
        assertEquals("", ((Button) form.findViewById(R.id.chose_associate_company)).getText().toString());
    }
}
