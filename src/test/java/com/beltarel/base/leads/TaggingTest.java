/*
 * Covers the tagging screen and TaggingProvider: picking and typing tags for a lead from its edit
 * form, filtering the lead and contact lists by tags, refusing blank and duplicate names, syncing
 * a lead's tags, and parsing a pulled tagging. When a menu item starts the screen for a result,
 * tagging captures and checks that request and opens TaggingActivity. finishInto then replays the
 * screen's result into the starting activity. Stored tags are checked through listTagValues and
 * counts on the tag and tagging tables, with type 13 used for leads and 10 for contacts.
 */
package com.beltarel.base.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.entity.logic.Tagging;
import com.beltarel.base.parser.TaggingResponseParser;
import com.beltarel.base.provider.call.TaggingProvider;
import com.beltarel.base.provider.tables.TagTable;
import com.beltarel.base.provider.tables.TaggingTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.leads.LeadEditActivity;
import com.beltarel.base.ui.leads.LeadFragment;
import com.beltarel.base.ui.tagging.TaggingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tagging a lead from its edit screen, filtering the lead list by tags, and the tag rules. */
@RunWith(RobolectricTestRunner.class)
public class TaggingTest {

    @Before
    public void setUp() {
        LeadData.seed();
    }

    private static TaggingProvider tags() {
        return new TaggingProvider(LeadData.context());
    }

    /** The tagging screen the last menu click asked for (request 218), opened. */
    private static TaggingActivity tagging(Activity from, ShadowActivity.IntentForResult[] started) {
        // The started request is stored in started[0] so the caller can replay its intent in
        // finishInto; the one-element array serves as an out parameter.
        started[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(TaggingActivity.class.getName(), started[0].intent.getComponent().getClassName());
        // Only the low 16 bits are compared. A support-library fragment that starts the screen
        // puts its index in the upper bits, while the low 16 bits still hold 218.
        assertEquals(218, started[0].requestCode & 0xffff);
        return (TaggingActivity) Screens.open(started[0].intent);
    }

    /**
     * Enter is sent as a down and an up event so the field's key handling sees a full key press.
     */
    private static void typeTag(TaggingActivity screen, String tag) {
        EditText input = (EditText) screen.findViewById(R.id.tag_input);
        input.setText(tag);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps the tag of that name in the list of the type's tags (picks or unpicks it). */
    private static void tapListed(TaggingActivity screen, String tag) {
        ListView list = (ListView) screen.findViewById(R.id.tag_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are compared as plain tag strings; a tag that is not listed fails the
            // test with an AssertionError naming it.
            if (tag.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(tag + " not listed");
    }

    /**
     * Collects every text inside the bubble layout and sorts it naturally, so comparisons do not
     * depend on the order the bubbles were added.
     */
    private static List<String> picked(TaggingActivity screen) {
        List<String> bubbles = Screens.texts(screen.findViewById(R.id.tag_layout));
        bubbles.sort(null);
        return bubbles;
    }

    /**
     * Replays the result the tagging screen set onto the starting activity's request, then idles
     * so the new tags or filter take effect.
     */
    private static void finishInto(Activity from, ShadowActivity.IntentForResult started, TaggingActivity screen) {
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Screens.idle(100);
    }

    /**
     * Adam's vip tagging makes vip exist for type 13 without belonging to Zoe. On Zoe's form the
     * screen starts with cold picked. Tapping vip picks it, tapping cold unpicks it and typing hot
     * adds it, and save plus done stores exactly hot and vip. A second visit that unpicks hot and
     * cancels leaves the stored tags unchanged.
     */
    @Test
    public void tagALeadFromItsEditScreen_saveWritesTagsAndTaggings_cancelLeavesThem() {
        Lead other = LeadData.lead("Adam", "Berg", LeadData.NEW, 1, "Oslo");
        tags().addTagging("vip", other.getId(), 13);
        Lead lead = LeadData.lead("Zoe", "Park", LeadData.NEW, 1, "Oslo");
        tags().addTagging("cold", lead.getId(), 13);
        LeadEditActivity form = (LeadEditActivity) Screens.open(new Intent(LeadData.context(), LeadEditActivity.class)
                .putExtra("actionCode", 2).putExtra("entity", lead));
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];

        shadowOf(form).clickMenuItem(R.id.menu_tag);
        TaggingActivity screen = tagging(form, started);
        assertEquals(List.of("cold"), picked(screen));
        tapListed(screen, "vip");
        tapListed(screen, "cold");
        typeTag(screen, "hot");
        assertEquals(List.of("hot", "vip"), picked(screen));
        screen.findViewById(R.id.tag_save).performClick();
        assertTrue(screen.isFinishing());
        finishInto(form, started[0], screen);
        shadowOf(form).clickMenuItem(R.id.menu_done);
        // One tag row per value: hot is new with type 13, and vip is reused from Adam rather than
        // inserted again.
        assertEquals(Arrays.asList("hot", "vip"), tags().listTagValues(lead.getId(), 13));
        assertEquals(1, LeadData.count(TagTable.CONTENT_URI, "value='hot' and type=13"));
        assertEquals(1, LeadData.count(TagTable.CONTENT_URI, "value='vip'"));

        // cancel: nothing picked there reaches the rows
        LeadEditActivity again = (LeadEditActivity) Screens.open(new Intent(LeadData.context(), LeadEditActivity.class)
                .putExtra("actionCode", 2).putExtra("entity", lead));
        shadowOf(again).clickMenuItem(R.id.menu_tag);
        screen = tagging(again, started);
        assertEquals(List.of("hot", "vip"), picked(screen));
        tapListed(screen, "hot");
        screen.findViewById(R.id.tag_cancel).performClick();
        assertTrue(screen.isFinishing());
        finishInto(again, started[0], screen);
        shadowOf(again).clickMenuItem(R.id.menu_done);
        // After cancel and done, the stored tags are still hot and vip.
        assertEquals(Arrays.asList("hot", "vip"), tags().listTagValues(lead.getId(), 13));
    }

    /**
     * Zoe has vip and hot, Adam hot, Eva vip, and a type-10 vip sharing Adam's id must not make
     * Adam match vip. Each filterBy toggles one tag. vip gives Eva and Zoe; adding hot gives Zoe;
     * removing vip gives Adam and Zoe. Removing hot leaves nothing picked, so all three show.
     */
    @Test
    public void filterTheLeadListByTags_rowsMustHaveEveryPickedTag_anEmptyPickAndClearShowAll() {
        Lead zoe = LeadData.lead("Zoe", "Park", LeadData.NEW, 1, "Oslo");
        Lead adam = LeadData.lead("Adam", "Berg", LeadData.NEW, 1, "Oslo");
        Lead eva = LeadData.lead("Eva", "Lund", LeadData.NEW, 1, "Oslo");
        tags().syncTags(new ArrayList<>(List.of("vip", "hot")), null, zoe.getId(), 13);
        tags().addTagging("hot", adam.getId(), 13);
        tags().addTagging("vip", eva.getId(), 13);
        tags().addTagging("vip", adam.getId(), 10); // a contact with Adam's id and a tag of the same name
        HomeActivity home = (HomeActivity) Screens.launchUntil(HomeActivity.class);
        home.showFragment(LeadFragment.class);
        LeadFragment fragment = LeadListTest.leads(home);
        LeadListTest.names(fragment, 3);

        assertEquals(List.of("Eva Lund", "Zoe Park"), filterBy(home, fragment, "vip", 2));
        assertEquals(List.of("Zoe Park"), filterBy(home, fragment, "hot", 1)); // vip and hot
        assertEquals(List.of("Adam Berg", "Zoe Park"), filterBy(home, fragment, "vip", 2)); // hot only
        assertEquals(3, filterBy(home, fragment, "hot", 3).size()); // nothing picked
        filterBy(home, fragment, "vip", 2);
        // Clear also empties the fragment's tag set, not only the list.
        shadowOf(home).clickMenuItem(R.id.menu_filter_clear);
        assertEquals(3, LeadListTest.names(fragment, 3).size());
        assertTrue(fragment.getTags().isEmpty());
    }

    /**
     * Two contacts named Dahl: Ivar has a type-10 vip tag, Jon only a type-13 tag. The picker
     * opened from the contact list offers just vip, and picking it hides Jon.
     */
    @Test
    public void theContactListFiltersByTagsTheSameWay() {
        com.beltarel.base.provider.call.ContactProvider people = new com.beltarel.base.provider.call.ContactProvider(LeadData.context());
        int[] ids = new int[2];
        String[] names = {"Ivar", "Jon"};
        for (int i = 0; i < 2; i++) {
            com.beltarel.base.entity.ContactPerson person = new com.beltarel.base.entity.ContactPerson();
            person.setFirstName(names[i]);
            person.setLastName("Dahl");
            people.insertContactPersonAndSync(person, false);
            // The test relies on insert setting the person's id, which the taggings below are
            // attached to.
            ids[i] = person.getId();
        }
        tags().addTagging("vip", ids[0], 10);
        tags().addTagging("other", ids[1], 13);
        HomeActivity home = (HomeActivity) Screens.launchUntil(HomeActivity.class);
        home.showFragment(com.beltarel.base.ui.contacts.ContactFragment.class);
        Screens.idle(300);
        com.beltarel.base.ui.BaseMenuListFragment fragment = (com.beltarel.base.ui.BaseMenuListFragment)
                home.getSupportFragmentManager().findFragmentById(R.id.base_frame_left);
        // Rows load asynchronously, so the list is polled until both first names appear in some
        // row text.
        Screens.waitFor("both listed", () -> shown(fragment, names[0]) && shown(fragment, names[1]));
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        shadowOf(home).clickMenuItem(R.id.menu_filter_tag);
        TaggingActivity screen = tagging(home, started);
        assertEquals(1, ((ListView) screen.findViewById(R.id.tag_list)).getAdapter().getCount());
        tapListed(screen, "vip");
        screen.findViewById(R.id.tag_save).performClick();
        finishInto(home, started[0], screen);
        Screens.waitFor(names[1] + " filtered out", () -> shown(fragment, names[0]) && !shown(fragment, names[1]));
    }

    /**
     * Substring match, so a row showing "Ivar Dahl" counts for Ivar.
     */
    private static boolean shown(com.beltarel.base.ui.BaseMenuListFragment fragment, String name) {
        return Screens.texts(fragment.getListView()).stream().anyMatch(t -> t.contains(name));
    }

    /** Filter menu → tag → tap that tag (picks or unpicks it) → save; the names then listed. */
    private static List<String> filterBy(HomeActivity home, LeadFragment fragment, String tag, int expected) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        shadowOf(home).clickMenuItem(R.id.menu_filter_tag);
        TaggingActivity screen = tagging(home, started);
        // Both type-13 tags, vip and hot, must be listed on every visit whatever is already
        // picked.
        assertEquals(2, ((ListView) screen.findViewById(R.id.tag_list)).getAdapter().getCount());
        tapListed(screen, tag);
        screen.findViewById(R.id.tag_save).performClick();
        finishInto(home, started[0], screen);
        return LeadListTest.names(fragment, expected);
    }

    /**
     * Opened directly with vip picked and vip and hot known. Blank input is ignored without an
     * error. " vip " is trimmed, matches the picked tag and is refused with tag_already_added.
     * hot, already known, is picked without a second list entry, and the result keeps the order of
     * picking rather than the sorted bubble order.
     */
    @Test
    public void emptyAndDuplicateTagNamesAreRefused() {
        ArrayList<String> picked = new ArrayList<>(List.of("vip"));
        TaggingActivity screen = (TaggingActivity) Screens.open(new Intent(LeadData.context(), TaggingActivity.class)
                .putStringArrayListExtra("tags", picked).putStringArrayListExtra("all_tags", new ArrayList<>(List.of("vip", "hot"))));
        EditText input = (EditText) screen.findViewById(R.id.tag_input);
        typeTag(screen, "   ");
        assertEquals(List.of("vip"), picked(screen));
        assertNull(input.getError());
        typeTag(screen, " vip ");
        assertEquals(List.of("vip"), picked(screen));
        assertEquals(screen.getString(R.string.tag_already_added), input.getError().toString());
        // a typed name the type already has is picked, not listed twice
        typeTag(screen, "hot");
        assertEquals(List.of("hot", "vip"), picked(screen));
        assertEquals(2, ((ListView) screen.findViewById(R.id.tag_list)).getAdapter().getCount());
        screen.findViewById(R.id.tag_save).performClick();
        assertEquals(List.of("vip", "hot"), shadowOf(screen).getResultIntent().getStringArrayListExtra("tags_result"));
    }

    /**
     * syncTags takes the new list and the previous one. a,b from nothing; b,c over a,b drops a and
     * adds c; a over b,c re-adds a by reusing its tag row, so type 13 still has three tags. An
     * empty list over a removes everything, and listTagValues then returns null rather than an
     * empty list.
     */
    @Test
    public void syncTagsAddsNewRemovesDroppedAndReusesATagOfTheSameName() {
        Lead lead = LeadData.lead("Zoe", "Park", LeadData.NEW, 1, "Oslo");
        tags().syncTags(new ArrayList<>(List.of("a", "b")), null, lead.getId(), 13);
        assertEquals(List.of("a", "b"), tags().listTagValues(lead.getId(), 13));
        tags().syncTags(new ArrayList<>(List.of("b", "c")), List.of("a", "b"), lead.getId(), 13);
        assertEquals(List.of("b", "c"), tags().listTagValues(lead.getId(), 13));
        tags().syncTags(new ArrayList<>(List.of("a")), List.of("b", "c"), lead.getId(), 13);
        assertEquals(List.of("a"), tags().listTagValues(lead.getId(), 13));
        assertEquals(3, LeadData.count(TagTable.CONTENT_URI, "type=13"));
        tags().syncTags(new ArrayList<>(), List.of("a"), lead.getId(), 13);
        assertNull(tags().listTagValues(lead.getId(), 13));
        // local taggings (negative ids) are removed outright, not flagged
        assertEquals(0, LeadData.count(TaggingTable.CONTENT_URI, "delete_flag=0"));
    }

    @Test
    public void aPulledTaggingWithAnOwnerAndNoUserIsThatOwners() {
        // A one-result page whose tagging names owner 42 and carries no user key; parsing must
        // give that tagging user id 42.
        String page = "{\"count\":1,\"next\":null,\"previous\":null,\"results\":[{\"id\":5,\"tag\":2,"
                + "\"taggable_id\":7,\"taggable_type\":13,\"owner\":42}]}";
        JsonData pulled = (JsonData) new TaggingResponseParser(true).parse(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)));
        assertEquals(42, ((Tagging) pulled.getTask().get(0)).getUserId());
    }
}
