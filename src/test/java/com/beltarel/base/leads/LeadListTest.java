/*
 * Exercises the lead list fragment shown in HomeActivity and in LeadBaseActivity. It covers
 * opening the list from a status link in the dashboard feed, the letter-grouped rows, the search
 * box and voice input, and the owner, city, status, radius and clear filters. Tests create leads
 * with LeadData.lead and read rows through names, which waits on the fragment adapter and strips
 * letter rows and the search box. Filters are driven through the Home menu and the single-choice
 * dialogs they open, via choose. The import and tagging tests also reuse leads and names.
 */
package com.beltarel.base.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.leads.LeadBaseActivity;
import com.beltarel.base.ui.leads.LeadDetailActivity;
import com.beltarel.base.ui.leads.LeadFragment;
import com.beltarel.base.ui.widget.EditActivity;
import com.beltarel.base.ui.widget.span.LeadStatusSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The lead list: reached from a status link in the feed and from Home; search box, voice and filters. */
@RunWith(RobolectricTestRunner.class)
public class LeadListTest {

    @Before
    public void setUp() {
        LeadData.seed();
    }

    /**
     * Lets the fragment transaction settle, then returns whatever sits in the left frame cast to
     * LeadFragment; the cast fails if another fragment is there.
     */
    static LeadFragment leads(HomeActivity home) {
        Screens.idle(300);
        return (LeadFragment) home.getSupportFragmentManager().findFragmentById(R.id.base_frame_left);
    }

    /** The names the list shows (letter rows and the search box left out), once the loader has answered. */
    static List<String> names(LeadFragment fragment, int expected) {
        ListView list = fragment.getListView();
        // Waits until the adapter's items, minus those counted as headers, equal expected. For
        // example, four items of which two have lead id 0 count as 2 leads.
        Screens.waitFor(expected + " rows", () -> fragment.adapter.getItems() != null
                && fragment.adapter.getItems().size() - countHeaders(fragment) == expected);
        List<String> texts = Screens.texts(list);
        String box = ((TextView) list.findViewById(R.id.edit_voice_src_text)).getText().toString();
        // Texts of one character or less are dropped as letter rows, along with the box's current
        // text and the filter hint. A lead whose full name is a single letter is dropped too,
        // which the one-letter test relies on.
        texts.removeIf(t -> t.length() <= 1 || t.equals(box) || t.equals(fragment.getString(R.string.filter_hint)));
        return texts;
    }

    /**
     * Counts adapter items whose lead id is 0, the entries names treats as non-lead rows; every
     * item is cast to Lead.
     */
    private static int countHeaders(LeadFragment fragment) {
        int n = 0;
        for (Object lead : fragment.adapter.getItems()) {
            n += ((com.beltarel.base.entity.Lead) lead).getId() == 0 ? 1 : 0;
        }
        return n;
    }

    /**
     * A lead moved from NEW to CONTACTED through ContactProvider shows up in the dashboard feed
     * with a LeadStatusSpan, and clicking that span opens LeadBaseActivity listing only that
     * status. Home's own lead page lists both leads, ignores a click on the footer and opens the
     * detail of the tapped lead.
     */
    @Test
    public void statusLinkInTheFeedListsThatStatus_homeListsAllAndOpensTheTappedLead() {
        LeadData.lead("Zoe", "Park", LeadData.NEW, 1, "Oslo");
        com.beltarel.base.entity.Lead adam = LeadData.lead("Adam", "Berg", LeadData.NEW, 2, "Bergen");
        new ContactProvider(LeadData.context()).changeLeadStatu(adam, LeadData.CONTACTED);
        HomeActivity home = (HomeActivity) Screens.launchUntil(HomeActivity.class);

        // the dashboard feed shows "... Contacted" with a link to the leads of that status
        Screens.waitFor("status link in the feed", () -> statusLink(home.getWindow().getDecorView()) != null);
        TextView link = statusLink(home.getWindow().getDecorView());
        ((Spanned) link.getText()).getSpans(0, link.length(), LeadStatusSpan.class)[0].onClick(link);
        Intent byStatus = Screens.next(home);
        assertEquals(LeadBaseActivity.class.getName(), byStatus.getComponent().getClassName());
        LeadBaseActivity statusList = (LeadBaseActivity) Screens.open(byStatus);
        assertEquals(List.of("Adam Berg"), names(leads(statusList), 1));

        // Home's lead page lists every lead under letter rows; the footer row opens nothing
        home.showFragment(LeadFragment.class);
        LeadFragment fragment = leads(home);
        assertEquals(List.of("Adam Berg", "Zoe Park"), names(fragment, 2));
        ListView list = fragment.getListView();
        // The last adapter position is the footer row; clicking it must start nothing.
        int footer = list.getAdapter().getCount() - 1;
        list.performItemClick(null, footer, 0);
        assertNull(Screens.next(home));
        list.performItemClick(null, 4, 0); // search box, "A", Adam, "Z", Zoe
        Intent detail = Screens.next(home);
        assertEquals(LeadDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Zoe Park", ((com.beltarel.base.entity.Lead) detail.getSerializableExtra("entityId")).getFullName());
    }

    /**
     * A lead with empty first and last names must not break the letter grouping, and a lead named
     * just "Q" gets its own "Q" letter row. names drops both the nameless lead and the one-letter
     * name, so only Adam Berg remains though three leads are counted.
     */
    @Test
    public void aNamelessLeadDoesNotStopTheListAndAOneLetterNameGetsItsOwnLetterRow() {
        LeadData.lead("", "", LeadData.NEW, 1, "Oslo"); // no name at all: its full name stays null
        LeadData.lead("Adam", "Berg", LeadData.NEW, 2, "Bergen");
        LeadData.lead("Q", "", LeadData.NEW, 1, "Oslo");
        HomeActivity home = (HomeActivity) Screens.launchUntil(HomeActivity.class);
        home.showFragment(LeadFragment.class);
        LeadFragment fragment = leads(home);
        assertEquals(List.of("Adam Berg"), names(fragment, 3));
        List<String> texts = Screens.texts(fragment.getListView()); // ..., "A", Adam, letter row "Q", lead Q
        // The sublist runs from the first letter row on: "A", Adam Berg, then the "Q" letter row
        // and lead "Q", both one character long.
        assertEquals(List.of("A", "Adam Berg", "Q", "Q"), texts.subList(texts.indexOf("A"), texts.size()));
    }

    /**
     * Depth-first search for the first TextView whose text is Spanned and holds at least one
     * LeadStatusSpan; returns null if none is found.
     */
    private static TextView statusLink(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            if (text.getSpans(0, text.length(), LeadStatusSpan.class).length > 0) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = statusLink(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Typing "park" narrows the list to Zoe Park, so the match ignores case. The voice button
     * starts EditActivity, whose Baidu dialog takes "adam". Pressing Done finishes it, and Home's
     * resume copies the text into the box, which narrows the list to Adam Berg.
     */
    @Test
    public void searchBoxAndVoiceNarrowTheList() {
        LeadData.lead("Zoe", "Park", LeadData.NEW, 1, "Oslo");
        LeadData.lead("Adam", "Berg", LeadData.NEW, 2, "Bergen");
        HomeActivity home = (HomeActivity) Screens.launchUntil(HomeActivity.class);
        home.showFragment(LeadFragment.class);
        LeadFragment fragment = leads(home);
        names(fragment, 2);
        EditText search = (EditText) fragment.getListView().findViewById(R.id.edit_voice_src_text);
        search.setText("park");
        assertEquals(List.of("Zoe Park"), names(fragment, 1));

        // voice: the button opens the voice screen; its text comes back into the box on resume
        fragment.getListView().findViewById(R.id.edit_voice_voice_btn).performClick();
        Intent voice = Screens.next(home);
        assertEquals(EditActivity.class.getName(), voice.getComponent().getClassName());
        EditActivity speak = (EditActivity) Screens.open(voice);
        com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog dialog =
                (com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getInput().setText("adam");
        clickButton(dialog.getWindow().getDecorView(), "Done");
        Screens.idle(100);
        assertTrue(speak.isFinishing());
        // back on Home once the voice screen has closed
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(home, "onPause");
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(home, "onResume");
        Screens.idle(100);
        assertEquals("adam", search.getText().toString());
        assertEquals(List.of("Adam Berg"), names(fragment, 1));
    }

    /**
     * Clicks every TextView in the tree whose text equals text exactly, not just the first;
     * contentEquals compares the CharSequence without converting it.
     */
    static void clickButton(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickButton(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Picks item `which` in the single-choice dialog the filter item opened, then OK. */
    static void choose(int which) {
        // Assumes the filter item has just opened its dialog; clickOnItem selects the row, the
        // positive button applies it, and the idle lets the list refilter.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(which);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
    }

    /**
     * Filters combine. Owner 1 then city Bergen leave Eva Lund. Owner All with status New leaves
     * nothing, since the only NEW lead, Zoe, is in Oslo. Status Contacted then gives Adam and Eva,
     * and clear empties fragment.filters and restores all three.
     */
    @Test
    public void ownerCityStatusFiltersNarrowTheListAndClearRestoresIt() {
        LeadData.lead("Zoe", "Park", LeadData.NEW, 1, "Oslo");
        LeadData.lead("Adam", "Berg", LeadData.CONTACTED, 2, "Bergen");
        LeadData.lead("Eva", "Lund", LeadData.CONTACTED, 1, "Bergen");
        HomeActivity home = (HomeActivity) Screens.launchUntil(HomeActivity.class);
        home.showFragment(LeadFragment.class);
        LeadFragment fragment = leads(home);
        names(fragment, 3);

        shadowOf(home).clickMenuItem(R.id.menu_filter_owner);
        choose(1); // "All", Ann, Bob
        assertEquals(List.of("Eva Lund", "Zoe Park"), names(fragment, 2));
        shadowOf(home).clickMenuItem(R.id.menu_filter_city);
        // The index comes from the same list the city dialog offers, CityOptions.getLeadCities.
        choose(java.util.Arrays.asList(com.beltarel.base.util.CityOptions.getLeadCities(home)).indexOf("Bergen"));
        assertEquals(List.of("Eva Lund"), names(fragment, 1));
        shadowOf(home).clickMenuItem(R.id.menu_filter_owner);
        choose(0);
        shadowOf(home).clickMenuItem(R.id.menu_filter_status);
        // Dialog positions equal the status constants because "All" sits at position 0.
        choose(LeadData.NEW); // "All", New, Contacted, no target
        assertEquals(List.of(), names(fragment, 0));
        shadowOf(home).clickMenuItem(R.id.menu_filter_status);
        choose(LeadData.CONTACTED);
        assertEquals(List.of("Adam Berg", "Eva Lund"), names(fragment, 2));

        shadowOf(home).clickMenuItem(R.id.menu_filter_clear);
        assertTrue(fragment.filters.isEmpty());
        assertEquals(3, names(fragment, 3).size());
    }

    /**
     * With the device at about 39.915,116.404, the 1 km radius keeps the lead at 39.92,116.41,
     * roughly 0.8 km away. It drops the one at 31.24,121.48, roughly a thousand kilometres off.
     */
    @Test
    public void radiusFilterKeepsTheLeadsNearTheDevice() {
        // the location stand-in puts the device in Beijing (39.915,116.404)
        com.beltarel.base.entity.Lead near = LeadData.lead("Zoe", "Park", LeadData.NEW, 1, "Beijing");
        com.beltarel.base.entity.Lead far = LeadData.lead("Adam", "Berg", LeadData.NEW, 1, "Shanghai");
        ContactProvider provider = new ContactProvider(LeadData.context());
        // Coordinates are set on each lead's base id, not on the lead id.
        provider.updateLocation(near.getBase().getId(), 39.92, 116.41);
        provider.updateLocation(far.getBase().getId(), 31.24, 121.48);
        HomeActivity home = (HomeActivity) Screens.launchUntil(HomeActivity.class);
        home.showFragment(LeadFragment.class);
        LeadFragment fragment = leads(home);
        names(fragment, 2);
        shadowOf(home).clickMenuItem(R.id.menu_filter_radius);
        choose(2); // 1 km
        // The radius filter needs the fragment's location, so the list is read only once a
        // location is known.
        Screens.waitFor("location", () -> fragment.getLocation() != null);
        assertEquals(List.of("Zoe Park"), names(fragment, 1));
    }
}
