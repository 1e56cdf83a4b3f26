/*
 * Exercises a deal's detail screen, reached from the Deals page. openRoof seeds stages, Ann and
 * her "Roof" deal at stage 2, taps that row on the Deals page and opens the DealDetailActivity it
 * starts. It also fills the ann and roof fields that the tests read later. contactsTab finds the
 * contacts fragment and waits for a name in it. The tests cover deletion behind a confirm dialog,
 * a stage change made through a list dialog and the places it shows up, editing the name, and
 * adding and removing a linked contact. Stored results are checked as provider rows through
 * Crm.rows.
 */
package com.beltarel.base.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.provider.tables.DealContactMapTable;
import com.beltarel.base.provider.tables.DealStageChangedTable;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.contacts.DealContactFragment;
import com.beltarel.base.ui.dashboard.ActivityFragment;
import com.beltarel.base.ui.deals.DealDetailActivity;
import com.beltarel.base.ui.widget.FluEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** A deal's detail, reached from the Deals page: tabs, stage change, its contacts, delete. */
@RunWith(RobolectricTestRunner.class)
public class DealDetailTest {
    /**
     * Set by openRoof, so each test must call openRoof before using ann or roof.
     */
    ContactPerson ann;
    Deal roof;

    DealDetailActivity openRoof() {
        Crm.stages();
        ann = Records.person("Ann", "Lee", null);
        roof = Crm.deal("Roof", 100, 2, ann);
        HomeActivity home = Crm.home();
        // Left menu position 2 is the Deals page; DealListTest checks that this position yields a
        // DealFragment.
        Screens.leftMenu(home, 2);
        ListView list = (ListView) home.findViewById(android.R.id.list);
        Screens.waitFor("deal rows", () -> Crm.rows(list).contains("Roof"));
        Crm.tap(list, "Roof");
        Intent next = Screens.next(home);
        // The tap must start the detail screen and not some other screen; the class name of the
        // started intent's component is compared.
        assertEquals(DealDetailActivity.class.getName(), next.getComponent().getClassName());
        return (DealDetailActivity) Screens.open(next);
    }

    /**
     * Looks through every attached fragment for the contacts fragment and waits until its list
     * shows the name, because the rows load asynchronously; if no such fragment is attached, it
     * fails with an AssertionError.
     */
    static ListView contactsTab(DealDetailActivity detail, String name) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof DealContactFragment) {
                ListView list = ((DealContactFragment) f).getListView();
                Screens.waitFor(name + " in the contacts tab", () -> list.getAdapter() != null && Crm.rows(list).contains(name));
                return list;
            }
        }
        throw new AssertionError("no contacts tab");
    }

    @Test
    public void detailShowsTheDealWithItsTabsAndDeleteRemovesIt() {
        DealDetailActivity detail = openRoof();
        List<String> texts = Screens.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Roof"));
        // The stage line reads the stage name, then " · " and more text; stage 2 is "Present", the
        // same name DealListTest shows for stage 2 headers.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Present · ")));
        // Both spellings are accepted, so the check holds whether or not the tab title is shown in
        // upper case.
        assertTrue(texts.toString(), texts.contains("Contacts") || texts.contains("CONTACTS"));
        contactsTab(detail, "Ann Lee");

        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        // Delete first asks for confirmation; the test takes the newest dialog and presses its
        // positive button.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        // A confirmed delete finishes the detail screen.
        assertTrue(detail.isFinishing());
        assertTrue(Crm.rows(DealTable.CONTENT_URI, null).isEmpty());
        // The deal's contact links are gone as well as the deal itself, so the delete reaches the
        // map table too.
        assertTrue(Crm.rows(DealContactMapTable.CONTENT_URI, null).isEmpty());
    }

    @Test
    public void changingTheStageMovesTheDealAndLogsTheChange() {
        DealDetailActivity detail = openRoof();
        shadowOf(detail).clickMenuItem(R.id.menu_change_stage);
        AlertDialog stages = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The stage dialog has one item per seeded stage.
        assertEquals(Crm.STAGES.length, stages.getListView().getAdapter().getCount());
        shadowOf(stages).clickOnItem(5); // Won, id 8

        // After the pick, the deal's stage_id is 8, moved from stage 2.
        assertEquals(8, (int) Crm.rows(DealTable.CONTENT_URI, null).get(0).getAsInteger("stage_id"));
        List<ContentValues> log = Crm.rows(DealStageChangedTable.CONTENT_URI, null);
        // Exactly one change is logged, with from_id 2 and to_id 8 for this deal.
        assertEquals(1, log.size());
        assertEquals(roof.getId(), (int) log.get(0).getAsInteger("deal_id"));
        assertEquals(log.get(0).toString(), 2, (int) log.get(0).getAsInteger("from_id"));
        assertEquals(8, (int) log.get(0).getAsInteger("to_id"));
        // The detail's stage line now starts with "Won · ".
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("Won · ")));
        // the change shows in the deal's activity tab
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(0);
        // The idle lets the pager build page 0 before the fragments are scanned.
        Screens.idle(100);
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivityFragment) {
                ListView feed = (ListView) f.getView().findViewById(R.id.fragment_list);
                Screens.waitFor("the stage change in the feed", () -> feed.getAdapter() != null
                        && Crm.rows(feed).stream().anyMatch(t -> t.contains("Roof") && t.contains("Won")));
            }
        }
        // and the won deal counts in the dashboard's won/lost widget
        HomeActivity home = Crm.home();
        // A freshly opened home reads the dashboard again, so the won count reflects the stage
        // change.
        TextView won = (TextView) home.findViewById(R.id.tv_won_count);
        Screens.waitFor("one won deal", () -> "1".equals(won.getText().toString()));
        // The won sum is the currency text followed by the deal's value, so Roof's 100 gives
        // currency + "100".
        assertEquals(home.getString(R.string.currency) + 100, ((TextView) home.findViewById(R.id.tv_won_sum)).getText().toString());
    }

    @Test
    public void editFromTheDetailOpensAndSavesWhenTheAccountHasNoSources() {
        DealDetailActivity detail = openRoof();
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        // The edit form is started from the detail's edit menu item and opened from that intent.
        Activity edit = Screens.open(Screens.next(detail));
        ((FluEditText) edit.findViewById(R.id.et_deal_name)).setText("Roof and gutter");
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        ContentValues deal = Crm.rows(DealTable.CONTENT_URI, null).get(0);
        assertEquals("Roof and gutter", deal.getAsString("deal_name"));
        // Saving the edit keeps the deal at its stage: it stays at 2.
        assertEquals(2, (int) deal.getAsInteger("stage_id"));
    }

    @Test
    public void addAContactFromTheMenuAndRemoveItByLongPress() {
        DealDetailActivity detail = openRoof();
        // Bob is created after the detail opened, so the chooser started from the menu can list
        // him.
        Records.person("Bob", "Ray", null);
        shadowOf(detail).clickMenuItem(R.id.menu_sub_add_contact);
        // Crm.choose picks the row named "Bob Ray" in the chooser that was just started from the
        // detail.
        Crm.choose(detail, "Bob Ray");
        // Two live links, Ann's and Bob's; the delete_flag=0 selection counts only rows not
        // flagged as deleted.
        assertEquals(2, Crm.rows(DealContactMapTable.CONTENT_URI, "delete_flag=0").size());
        ListView tab = contactsTab(detail, "Bob Ray");

        // Finds the adapter position of Bob's row by inflating each row and reading its texts; row
        // stays -1 if he is absent, and the last match wins.
        int row = -1;
        for (int i = 0; i < tab.getAdapter().getCount(); i++) {
            if (Screens.texts(tab.getAdapter().getView(i, null, tab)).contains("Bob Ray")) {
                row = i;
            }
        }
        // The long-click listener is called directly with Bob's position, a null view and an id of
        // 0.
        tab.getOnItemLongClickListener().onItemLongClick(tab, null, row, 0);
        // The first item of the long-press menu removes the link.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        List<ContentValues> left = Crm.rows(DealContactMapTable.CONTENT_URI, "delete_flag=0");
        assertEquals(left.toString(), 1, left.size());
        // Only Ann's link is still live afterwards.
        assertEquals(ann.getId(), (int) left.get(0).getAsInteger("contact_id"));
    }
}
