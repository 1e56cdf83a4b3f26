/*
 * Checks how open deals are grouped under stage headers on the Deals page and through the
 * dashboard pipeline. shown waits until the list has loaded several rows and returns their texts.
 * The first test checks the header texts, the deal and contact rows, and their order. The second
 * opens DealBaseActivity from the pipeline and then a stage-filtered list started by a "Won" stage
 * span.
 */
package com.beltarel.base.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.deals.DealBaseActivity;
import com.beltarel.base.ui.deals.DealFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** See deals grouped by stage: left menu "Deals", and the dashboard's pipeline. */
@RunWith(RobolectricTestRunner.class)
public class DealListTest {

    static List<String> shown(HomeActivity home) {
        ListView list = (ListView) home.findViewById(android.R.id.list);
        // Waits for more than two rows, so a list holding only a header or two is not read yet.
        Screens.waitFor("deal rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return Crm.rows(list);
    }

    @Test
    public void leftMenuDealsListsOpenDealsUnderStageHeaders() {
        Crm.stages();
        ContactPerson ann = Records.person("Ann", "Lee", null);
        Crm.deal("Roof", 100, 2, ann);
        Crm.deal("Pump", 50, 2, ann);
        Crm.deal("Fence", 70, 4, ann);
        Crm.deal("Gate", 90, 8, ann);
        HomeActivity home = Crm.home();

        Fragment page = Screens.leftMenu(home, 2);
        assertTrue(String.valueOf(page), page instanceof DealFragment);
        List<String> rows = shown(home);
        String deals = home.getString(R.string.main_left_menu_deals);
        // Each header is the stage name, a space, the count and the deals label; the two deals at
        // stage 2 give "Present 2" followed by the label.
        assertTrue(rows.toString(), rows.contains("Present 2" + deals));
        assertTrue(rows.toString(), rows.contains("Disagree 1" + deals));
        // Besides deal names, the rows include the contact's name, "Ann Lee".
        assertTrue(rows.toString(), rows.containsAll(List.of("Roof", "Pump", "Fence", "Ann Lee")));
        assertTrue(rows.indexOf("Present 2" + deals) < rows.indexOf("Roof"));
        // Each header comes before the deals listed under it.
        assertTrue(rows.indexOf("Fence") > rows.indexOf("Disagree 1" + deals));
        // a won deal (stage 8) is not open
        assertFalse(rows.toString(), rows.contains("Gate"));
    }

    @Test
    public void pipelineOpensAllOpenDealsAndAStageLinkOnlyThatStage() {
        Crm.stages();
        ContactPerson ann = Records.person("Ann", "Lee", null);
        Crm.deal("Roof", 100, 2, ann);
        Crm.deal("Fence", 70, 4, ann);
        Crm.deal("Gate", 90, 8, ann);
        HomeActivity home = Crm.home();

        home.findViewById(R.id.dashboard_pipe_layout).performClick();
        Intent next = Screens.next(home);
        assertEquals(DealBaseActivity.class.getName(), next.getComponent().getClassName());
        // The started DealBaseActivity is cast to HomeActivity, so the cast only succeeds if it is
        // one.
        HomeActivity all = (HomeActivity) Screens.open(next);
        List<String> rows = shown(all);
        assertTrue(rows.toString(), rows.containsAll(List.of("Roof", "Fence")));
        assertFalse(rows.toString(), rows.contains("Gate"));

        // a stage filter shows that stage only, closed stages too
        new com.beltarel.base.ui.widget.span.DealStageSpan(home, "Won").onClick(null);
        HomeActivity won = (HomeActivity) Screens.open(Screens.next(home));
        rows = shown(won);
        assertTrue(rows.toString(), rows.contains("Gate"));
        assertFalse(rows.toString(), rows.contains("Roof"));
    }
}
