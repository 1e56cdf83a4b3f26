/*
 * Covers creating deals in three ways. One goes through the Deals page form and checks its refusal
 * toasts, another through a contact's detail where the contact is already filled in, and the last
 * through DealProvider.saveDeal to check the default stage. Each UI test seeds stages and Ann,
 * moves from screen to screen by opening the intent the previous screen started, and saves with
 * the done menu item. It then checks the stored rows in DealTable and DealContactMapTable.
 */
package com.beltarel.base.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import com.beltarel.base.Records;
import com.beltarel.base.ui.widget.FluEditText;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.provider.call.DealProvider;
import com.beltarel.base.provider.tables.DealContactMapTable;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.contacts.ContactDetailActivity;
import com.beltarel.base.ui.deals.DealDetailActivity;
import com.beltarel.base.ui.deals.DealEditActivity;
import com.beltarel.base.ui.deals.DealFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Add a deal: Deals page → menu add → form → contact chooser → done. */
@RunWith(RobolectricTestRunner.class)
public class DealEditTest {

    @Test
    public void addDealFromTheDealsPageSavesItWithItsStageAndContact() {
        Crm.stages();
        ContactPerson ann = Records.person("Ann", "Lee", null);
        HomeActivity home = Crm.home();
        Screens.leftMenu(home, 2);
        // The add menu item on the Deals page starts the deal edit form.
        shadowOf(home).clickMenuItem(R.id.menu_add);
        Intent next = Screens.next(home);
        assertEquals(DealEditActivity.class.getName(), next.getComponent().getClassName());
        DealEditActivity edit = (DealEditActivity) Screens.open(next);

        // no name: refused
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        // The refusal is shown as a toast, whose text is compared with the deal_name_not_null
        // string.
        assertEquals(edit.getString(R.string.deal_name_not_null), ShadowToast.getTextOfLatestToast());
        ((FluEditText) edit.findViewById(R.id.et_deal_name)).setText("Roof");
        ((FluEditText) edit.findViewById(R.id.et_deal_value)).setText("1200");
        ((Spinner) edit.findViewById(R.id.chose_deal_stage)).setSelection(2);
        // no contact: refused
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        // The second refusal is for the missing contact, even though the name, value and stage are
        // now set.
        assertEquals(edit.getString(R.string.deal_contact_not_null), ShadowToast.getTextOfLatestToast());
        // Neither refused save wrote a deal row.
        assertTrue(Crm.rows(DealTable.CONTENT_URI, null).isEmpty());

        edit.findViewById(R.id.chose_deal_contact).performClick();
        // Crm.choose picks "Ann Lee" in the contact chooser that the click started.
        Crm.choose(edit, "Ann Lee");
        shadowOf(edit).clickMenuItem(R.id.menu_done);

        List<ContentValues> deals = Crm.rows(DealTable.CONTENT_URI, null);
        assertEquals(1, deals.size());
        assertEquals("Roof", deals.get(0).getAsString("deal_name"));
        // The value typed as "1200" is stored as the integer 1200.
        assertEquals(1200, (int) deals.get(0).getAsInteger("value"));
        assertEquals(3, (int) deals.get(0).getAsInteger("stage_id"));
        List<ContentValues> maps = Crm.rows(DealContactMapTable.CONTENT_URI, null);
        assertEquals(1, maps.size());
        assertEquals(ann.getId(), (int) maps.get(0).getAsInteger("contact_id"));
        // The chosen contact is linked with main set to 1.
        assertEquals(1, (int) maps.get(0).getAsInteger("main"));
        assertEquals(DealDetailActivity.class.getName(), Screens.next(edit).getComponent().getClassName());
        // After a successful save, the form starts the new deal's detail screen and finishes
        // itself.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void addDealFromAContactsDetailMakesItTheMainContact() {
        Crm.stages();
        ContactPerson ann = Records.person("Ann", "Lee", null);
        HomeActivity home = Crm.home();
        // The contact detail is started for Ann, built from her ContactPerson record through
        // ContactItemEntity.fromContact.
        ContactDetailActivity.start(home, ContactItemEntity.fromContact(ann), ContactDetailActivity.class);
        ContactDetailActivity contact = (ContactDetailActivity) Screens.open(Screens.next(home));
        shadowOf(contact).clickMenuItem(R.id.menu_sub_add_deal);
        DealEditActivity edit = (DealEditActivity) Screens.open(Screens.next(contact));
        // The form opened from a contact already shows that contact, so no chooser is needed
        // before saving.
        assertTrue(Screens.texts(edit.getWindow().getDecorView()).contains("Ann Lee"));
        ((FluEditText) edit.findViewById(R.id.et_deal_name)).setText("Pump");
        shadowOf(edit).clickMenuItem(R.id.menu_done);

        // the stage left as shown is the first one
        ContentValues deal = Crm.rows(DealTable.CONTENT_URI, null).get(0);
        assertEquals(1, (int) deal.getAsInteger("stage_id"));
        ContentValues map = Crm.rows(DealContactMapTable.CONTENT_URI, null).get(0);
        // The link's dealId column holds the new deal's id; note that this column is named dealId,
        // not deal_id.
        assertEquals(deal.getAsInteger("id"), map.getAsInteger("dealId"));
        assertEquals(ann.getId(), (int) map.getAsInteger("contact_id"));
        // A contact link made this way stores contact_type 10, the same value the call log test
        // uses as called type.
        assertEquals(10, (int) map.getAsInteger("contact_type"));

        // the contact's Deals tab lists it, and only its own deals
        Crm.deal("Fence", 70, 2, Records.person("Bob", "Ray", null));
        // The contact detail is rebuilt from its own intent so that its tabs load again, after
        // Bob's deal was created.
        contact = (ContactDetailActivity) Screens.open(contact.getIntent());
        ((ViewPager) contact.findViewById(R.id.pager)).setCurrentItem(5);
        // The idle lets the pager build page 5, which is expected to hold the DealFragment.
        Screens.idle(100);
        for (Fragment f : contact.getSupportFragmentManager().getFragments()) {
            if (f instanceof DealFragment) {
                ListView deals = ((DealFragment) f).getListView();
                Screens.waitFor("Ann's deal", () -> deals.getAdapter() != null && Crm.rows(deals).contains("Pump"));
                assertFalse(Crm.rows(deals).contains("Fence"));
                // The test ends once the Deals tab is found and checked; if no DealFragment is
                // attached, the AssertionError below fails it.
                return;
            }
        }
        throw new AssertionError("no Deals tab");
    }

    @Test
    public void aNewDealGetsTheFirstStageOnlyWhenNoneIsChosen() {
        Crm.stages();
        // The provider is called directly here, with no screens involved.
        DealProvider provider = new DealProvider(Crm.context());
        Deal none = new Deal();
        none.setName("None");
        provider.saveDeal(none);
        Deal chosen = new Deal();
        chosen.setName("Chosen");
        chosen.setStageId(4);
        provider.saveDeal(chosen);
        // A deal saved with no stage gets stage 1, while one saved with stage 4 keeps 4.
        assertEquals(1, (int) Crm.rows(DealTable.CONTENT_URI, "deal_name='None'").get(0).getAsInteger("stage_id"));
        assertEquals(4, (int) Crm.rows(DealTable.CONTENT_URI, "deal_name='Chosen'").get(0).getAsInteger("stage_id"));
    }
}
