/*
 * Checks the Deals page filters, applying them one after another on the same page. pick opens a
 * filter's dialog, checks the item whose text equals the choice, confirms with the positive button
 * and idles. only waits until the list shows one name and none of the given others. row inserts a
 * raw row into a provider table. After each filter or clear step, the list is checked with only.
 */
package com.beltarel.base.deals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.provider.tables.TagTable;
import com.beltarel.base.provider.tables.TaggingTable;
import com.beltarel.base.provider.tables.UserTable;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Filter the Deals page: by stage (closed stages too), city, owner, tag, and search by name. */
@RunWith(RobolectricTestRunner.class)
public class DealFilterTest {

    /**
     * The choice must equal the toString of some item in the dialog; the loop has no other stop.
     */
    static void pick(HomeActivity home, int menuItem, String choice) {
        shadowOf(home).clickMenuItem(menuItem);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = dialog.getListView();
        int i = 0;
        while (!choice.equals(items.getAdapter().getItem(i).toString())) {
            i++;
        }
        shadowOf(dialog).clickOnItem(i);
        // Checking an item does not apply it; the positive button does, and the idle lets the list
        // reload.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
    }

    /** Waits until the list shows the one deal and none of the others. */
    static void only(ListView list, String shown, String... others) {
        // If no other names are given, only the presence of the shown name is checked.
        Screens.waitFor(shown + " alone", () -> {
            List<String> rows = Crm.rows(list);
            return rows.contains(shown) && Arrays.stream(others).noneMatch(rows::contains);
        });
    }

    @Test
    public void stageCityAndNameFiltersNarrowTheList() {
        Crm.stages();
        ContactPerson ann = Records.person("Ann", "Lee", null);
        ContactPerson bob = Records.person("Bob", "Ray", null);
        bob.getBase().setCity("Lyon");
        // Bob's city is changed on his base record and saved through the provider, so "Lyon"
        // becomes available to the city filter.
        new ContactProvider(Crm.context()).saveContactBase(bob.getBase());
        Crm.deal("Roof", 100, 2, ann);
        Crm.deal("Fence", 70, 4, bob);
        Crm.deal("Gate", 90, 8, ann);
        HomeActivity home = Crm.home();
        Screens.leftMenu(home, 2);
        ListView list = (ListView) home.findViewById(android.R.id.list);
        // By default the list shows Roof but not Gate, whose stage 8 is treated as closed.
        only(list, "Roof", "Gate");

        pick(home, R.id.menu_filter_stage, "Won");
        // Choosing "Won" shows Gate alone, so the stage filter also reaches closed stages.
        only(list, "Gate", "Roof", "Fence");

        // The stage filter is set back to active deals before the city filter is applied; Fence,
        // at stage 4 with Bob in Lyon, is then the only match.
        pick(home, R.id.menu_filter_stage, home.getString(R.string.deal_active));
        pick(home, R.id.menu_filter_city, "Lyon");
        only(list, "Fence", "Roof", "Gate");

        shadowOf(home).clickMenuItem(R.id.menu_filter_clear);
        // Clearing the filters returns the list to its default rows.
        only(list, "Roof", "Gate");
        ((EditText) home.findViewById(R.id.edit_voice_src_text)).setText("fen");
        // The search text "fen" matches "Fence", so the name search ignores case.
        only(list, "Fence", "Roof");
    }

    /**
     * Reads pairs as alternating column names and values, and stores every value as its toString
     * text; an odd number of arguments throws ArrayIndexOutOfBoundsException when the last name
     * has no value.
     */
    static void row(android.net.Uri uri, Object... pairs) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1].toString());
        }
        Crm.context().getContentResolver().insert(uri, row);
    }

    @Test
    public void ownerRadiusAndTagFiltersPickTheirDeals() {
        Crm.stages();
        row(UserTable.contentUri, "id", 1, "name", "Ann Admin");
        row(UserTable.contentUri, "id", 2, "name", "Sam Seller");
        ContactPerson ann = Records.person("Ann", "Lee", null);
        Crm.deal("Roof", 100, 2, ann);
        Deal fence = Crm.deal("Fence", 70, 4, Records.person("Bob", "Ray", null));
        ContentValues owner = new ContentValues();
        owner.put("owner_id", 2);
        // Fence's owner_id is set to 2 by a raw update, making Sam its owner.
        Crm.context().getContentResolver().update(DealTable.CONTENT_URI, owner, "id=" + fence.getId(), null);
        Deal roof2 = Crm.deal("Pump", 50, 3, ann);
        row(TagTable.CONTENT_URI, "id", 5, "value", "vip", "type", 12, "delete_flag", 0);
        // The tagging row links tag 5 ("vip") to Pump's id; tagable_type 12 matches the tag's
        // type.
        row(TaggingTable.CONTENT_URI, "id", 6, "tag_id", 5, "tagable_id", roof2.getId(), "tagable_type", 12, "delete_flag", 0);
        HomeActivity home = Crm.home();
        Screens.leftMenu(home, 2);
        ListView list = (ListView) home.findViewById(android.R.id.list);
        only(list, "Roof");

        pick(home, R.id.menu_filter_owner, "Sam Seller");
        // The owner filter set to Sam shows Fence alone.
        only(list, "Fence", "Roof", "Pump");
        shadowOf(home).clickMenuItem(R.id.menu_filter_clear);
        only(list, "Roof");

        // within 500 m of here (the location stand-in's position): Ann's deals only
        new ContactProvider(Crm.context()).updateLocation(ann.getBase().getId(), 39.915, 116.404);
        pick(home, R.id.menu_filter_radius, "500 m");
        // Within 500 m, Roof is shown and Bob's Fence is not.
        only(list, "Roof", "Fence");
        shadowOf(home).clickMenuItem(R.id.menu_filter_clear);
        // After clearing, Fence is back.
        only(list, "Fence");

        shadowOf(home).clickMenuItem(R.id.menu_filter_tag);
        // The tag filter starts a chooser for a result; the test does not open that chooser.
        ShadowActivity.IntentForResult tagging = shadowOf(home).getNextStartedActivityForResult();
        Intent chosen = new Intent().putStringArrayListExtra("tags_result", new ArrayList<>(List.of("vip")));
        // Instead it returns "vip" under "tags_result" with RESULT_OK, as if the tag had been
        // picked.
        shadowOf(home).receiveResult(tagging.intent, Activity.RESULT_OK, chosen);
        // The tag filter shows Pump alone.
        only(list, "Pump", "Roof", "Fence");
    }
}
