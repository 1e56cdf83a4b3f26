/*
 * Drives the lead form under Robolectric: creating a lead from the list menu, rejecting bad input,
 * filling the address through the China pickers, and editing from the detail screen. The create
 * tests reach the form through openNewLeadForm and fill fields with type. They then press the done
 * menu item and check the toast, the next started intent, and the rows LeadData.count finds in the
 * lead and contact base tables. The edit test opens the detail screen with a Lead extra. It
 * replays the form's result into the detail with receiveResult, since Robolectric does not deliver
 * activity results by itself.
 */
package com.beltarel.base.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.provider.tables.LeadStatuChangedTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.leads.LeadDetailActivity;
import com.beltarel.base.ui.leads.LeadEditActivity;
import com.beltarel.base.ui.leads.LeadFragment;
import com.beltarel.base.ui.widget.FluEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a lead from the list's menu, the form's own checks, and editing from the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class LeadEditTest {

    @Before
    public void setUp() {
        // Runs before each test so every test starts from the data LeadData.seed() writes; the
        // status and owner values the assertions compare against rely on it.
        LeadData.seed();
    }

    /**
     * Sets the text straight on the view, so no key events are involved; the cast throws
     * ClassCastException if the id is not a FluEditText.
     */
    static void type(Activity screen, int id, String text) {
        ((FluEditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reaches the new-lead form the way a user would and returns it opened. The idle after
     * showFragment lets the fragment attach and contribute its menu before menu_add is clicked. An
     * actionCode of 1 marks the intent as a create, as opposed to the 2 the tagging test passes
     * for an existing lead.
     */
    private LeadEditActivity openNewLeadForm() {
        HomeActivity home = (HomeActivity) Screens.launchUntil(HomeActivity.class);
        home.showFragment(LeadFragment.class);
        Screens.idle(300);
        shadowOf(home).clickMenuItem(R.id.menu_add);
        Intent intent = Screens.next(home);
        assertEquals(1, intent.getIntExtra("actionCode", 0));
        return (LeadEditActivity) Screens.open(intent);
    }

    /**
     * One save must write two linked rows. The lead row holds the joined name 'Nina Holm',
     * company, title, status and owner. The contact base row holds email, mobile, weixin,
     * description, country and owner. The lead's base_id points at the base row, and the form must
     * finish and start the lead's detail.
     */
    @Test
    public void addLeadFromTheListMenuSavesBaseAndLeadThenOpensItsDetail() {
        LeadEditActivity form = openNewLeadForm();
        type(form, R.id.et_first_name, "Nina");
        type(form, R.id.et_last_name, "Holm");
        type(form, R.id.et_company_name, "Holm AS");
        type(form, R.id.et_title, "CEO");
        type(form, R.id.et_email, "nina@holm.no");
        type(form, R.id.et_mobile, "555-0199");
        type(form, R.id.et_weixin, "ninah");
        type(form, R.id.et_description, "met at the fair");
        // statuses offered on create leave out "no target"; pick Contacted, owner Bob
        Spinner status = (Spinner) form.findViewById(R.id.chose_lead_status);
        // Checking the count first keeps setSelection(1) meaningful; the save assertion below
        // expects that position to be stored as LeadData.CONTACTED.
        assertEquals(2, status.getAdapter().getCount());
        status.setSelection(1);
        ((Spinner) form.findViewById(R.id.owner)).setSelection(1);
        // country dialog: the default is China; pick Norway
        form.findViewById(R.id.et_country).performClick();
        // The country field opens an AlertDialog; getLatestDialog picks it up so its list and
        // buttons can be driven directly.
        AlertDialog countries = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String norway = "Germany";
        // The index is looked up in the same array the dialog lists, so the test does not depend
        // on the order of EntityCache.getCountries(); the positive button then confirms the
        // choice.
        int index = java.util.Arrays.asList(com.beltarel.base.util.EntityCache.getCountries()).indexOf(norway);
        shadowOf(countries).clickOnItem(index);
        countries.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);

        // Done validates and saves; on success the form shows lead_saved, finishes, and starts
        // LeadDetailActivity with the saved Lead under the entityId extra.
        shadowOf(form).clickMenuItem(R.id.menu_done);
        assertEquals(form.getString(R.string.lead_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        Intent detail = Screens.next(form);
        assertEquals(LeadDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The saved entity carries its database ids, so the query below pins the exact lead row
        // and its base row rather than any row with the same name.
        Lead saved = (Lead) detail.getSerializableExtra("entityId");
        assertEquals(1, LeadData.count(LeadTable.CONTENT_URI, "name='Nina Holm' and company_name='Holm AS' and title='CEO' and statu_id="
                + LeadData.CONTACTED + " and owner_id=2 and id=" + saved.getId() + " and base_id=" + saved.getBase().getId()));
        // The base row is matched on its own fields and owner; country must equal the value picked
        // in the dialog.
        assertEquals(1, LeadData.count(ContactBaseTable.contentUri, "email='nina@holm.no' and mobile='555-0199' and weixin='ninah'"
                + " and description='met at the fair' and country='" + norway + "' and owner_id=2"));
    }

    /**
     * Two failed saves in a row. With only a last name, the first-name message appears before any
     * email check. Once the name is filled, a malformed email is refused. Neither attempt may
     * write a row or start a screen.
     */
    @Test
    public void emptyFirstNameAndBadEmailStopTheSave() {
        LeadEditActivity form = openNewLeadForm();
        type(form, R.id.et_last_name, "Holm");
        shadowOf(form).clickMenuItem(R.id.menu_done);
        assertEquals(form.getString(R.string.person_frist_name_not_null), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_first_name, "Nina");
        type(form, R.id.et_email, "nina-at-holm");
        shadowOf(form).clickMenuItem(R.id.menu_done);
        assertEquals(form.getString(R.string.email_is_not_right), ShadowToast.getTextOfLatestToast());
        // A null selection counts every row of the table, proving neither save wrote a lead or a
        // base row.
        assertEquals(0, LeadData.count(LeadTable.CONTENT_URI, null));
        assertEquals(0, LeadData.count(ContactBaseTable.contentUri, null));
        // Screens.next returning null means the form started no activity.
        assertNull(Screens.next(form));
    }

    /**
     * Runs with the zh resource qualifier. It seeds one province, one city under it and two
     * counties under the city, linked by their father ids, so each picker level has rows to tap.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "zh")
    public void chinaOpensTheProvinceCityCountyPickersWhichFillTheAddress() {
        android.content.ContentResolver resolver = LeadData.context().getContentResolver();
        com.beltarel.base.data.ProvinceModel province = new com.beltarel.base.data.ProvinceModel();
        province.setProvinceId("33");
        province.setProvince("Zhejiang");
        resolver.insert(com.beltarel.base.provider.tables.ProvinceTable.CONTENT_URI,
                com.beltarel.base.provider.tables.ProvinceTable.INSTANCE.toContentValues(province));
        com.beltarel.base.data.CityModel city = new com.beltarel.base.data.CityModel();
        city.setCityId("3301");
        city.setCity("Hangzhou");
        city.setFather("33");
        resolver.insert(com.beltarel.base.provider.tables.CityTable.INSTANCE.getContentUri(),
                com.beltarel.base.provider.tables.CityTable.INSTANCE.toContentValues(city));
        // Area id and name are the same string here; only the father id 3301 ties both counties to
        // Hangzhou.
        for (String name : new String[] {"Shangcheng", "Xihu"}) {
            com.beltarel.base.data.AreaModel area = new com.beltarel.base.data.AreaModel();
            area.setAreaID(name);
            area.setArea(name);
            area.setFather("3301");
            resolver.insert(com.beltarel.base.provider.tables.AreaTable.INSTANCE.getContentUri(),
                    com.beltarel.base.provider.tables.AreaTable.INSTANCE.toContentValues(area));
        }
        LeadEditActivity form = openNewLeadForm();
        type(form, R.id.et_first_name, "Li");
        form.findViewById(R.id.et_country).performClick();
        AlertDialog countries = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(countries).clickOnItem(1); // China
        countries.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        // Each level is a separate Dialog whose ListView is found by walking its decor view.
        // Tapping a row opens the next level, so the next pass's getLatestDialog returns the new
        // picker.
        for (int level = 1; level <= 3; level++) { // province, city, county: the first, the first, the second
            android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.widget.ListView list = findList(picker.getWindow().getDecorView());
            int row = level == 3 ? 1 : 0;
            // The click gets a real row view plus position and id equal to the row, so a listener
            // reading any of them sees consistent values.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            Screens.idle(100);
        }
        // The province alone fills et_region, while city and county are joined with a space into
        // et_city, e.g. Hangzhou plus Xihu gives 'Hangzhou Xihu'.
        assertEquals("Zhejiang", ((FluEditText) form.findViewById(R.id.et_region)).getText().toString());
        assertEquals("Hangzhou Xihu", ((FluEditText) form.findViewById(R.id.et_city)).getText().toString());
        shadowOf(form).clickMenuItem(R.id.menu_done);
        // The save then writes the picked region, the joined city and China as country to the
        // contact base row.
        assertEquals(1, LeadData.count(ContactBaseTable.contentUri, "region='Zhejiang' and city='Hangzhou Xihu' and country='China'"));
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * ListView found, or null when the tree has none.
     */
    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the detail screen straight from an intent carrying the lead under entityId, skipping
     * the list, then idles so its loading can settle.
     */
    private static LeadDetailActivity detailOf(Lead lead) {
        Intent intent = new Intent(LeadData.context(), LeadDetailActivity.class).putExtra("entityId", lead);
        LeadDetailActivity detail = (LeadDetailActivity) Screens.open(intent);
        Screens.idle(300);
        return detail;
    }

    /**
     * Two edits from one detail screen. The first changes title and status, logs a NEW to
     * CONTACTED row in the status-change table and leaves the detail open. The second picks no
     * target; confirming its dialog deletes the lead, and the result sent back closes the detail.
     */
    @Test
    public void editFromTheDetailSavesTheStatusChangeAndNoTargetDeletesAndClosesTheDetail() {
        Lead lead = LeadData.lead("Zoe", "Park", LeadData.NEW, 1, "Oslo");
        LeadDetailActivity detail = detailOf(lead);
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        // The edit is started for a result with request code 2; receiveResult later replays this
        // same intent so the form's result is matched to that request.
        assertEquals(2, edit.requestCode);
        LeadEditActivity form = (LeadEditActivity) Screens.open(edit.intent);
        // The form opens pre-filled from the Lead the detail passed along.
        assertEquals("Zoe", ((FluEditText) form.findViewById(R.id.et_first_name)).getText().toString());
        type(form, R.id.et_title, "CTO");
        ((Spinner) form.findViewById(R.id.chose_lead_status)).setSelection(LeadData.CONTACTED - 1);
        Screens.idle(100);
        shadowOf(form).clickMenuItem(R.id.menu_done);
        assertEquals(1, LeadData.count(LeadTable.CONTENT_URI, "title='CTO' and statu_id=" + LeadData.CONTACTED));
        // The change is recorded against this lead's id with both ends, from NEW to CONTACTED.
        assertEquals(1, LeadData.count(LeadStatuChangedTable.CONTENT_URI, "lead_id=" + lead.getId()
                + " and from_id=" + LeadData.NEW + " and to_id=" + LeadData.CONTACTED));
        shadowOf(detail).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // An ordinary save result must not close the detail.
        assertTrue(!detail.isFinishing());

        // again; this time "no target" asks, and deleting returns is_delete, which closes the detail
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        edit = shadowOf(detail).getNextStartedActivityForResult();
        form = (LeadEditActivity) Screens.open(edit.intent);
        ((Spinner) form.findViewById(R.id.chose_lead_status)).setSelection(LeadData.NO_TARGET - 1);
        Screens.idle(100);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(form.getString(R.string.lead_status_no_target), shadowOf(ask).getMessage().toString());
        // The negative button is the one that deletes here. The form then finishes by itself, and
        // no lead row with delete_flag=0 remains.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(100);
        assertTrue(form.isFinishing());
        assertEquals(0, LeadData.count(LeadTable.CONTENT_URI, "delete_flag=0"));
        // Replaying the deleting result makes the detail finish, which the plain save above did
        // not.
        shadowOf(detail).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(detail.isFinishing());
    }
}
