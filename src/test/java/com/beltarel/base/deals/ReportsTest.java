/*
 * Tests the reports screens. report opens the Reports page at left menu position 5, taps a report
 * by its title and opens the screen that this starts. tab moves the report pager and returns that
 * tab's view, and rows waits for a text in a list. Data is seeded through providers or raw rows,
 * and the OLD time puts a record outside the day tab but inside the total tab. Drawn records the
 * funnel's drawing calls, so the labels, colours and layer heights it drew can be checked.
 */
package com.beltarel.base.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.provider.tables.CallLogTable;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.reports.ReportsFragment;
import com.beltarel.base.ui.reports.effeciency.ReportEffciencyActivity;
import com.beltarel.base.ui.reports.result.ReportResultActivity;
import com.beltarel.base.ui.reports.sales.ReportSalesActivity;
import com.beltarel.base.ui.widget.ReportOval;
import com.beltarel.base.util.device.AndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Reports: left menu "Reports" → the report list → results, sales funnel, call efficiency. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * 400 days in milliseconds is 34,560,000,000, more than an int holds; the 400L keeps the
     * product in long arithmetic.
     */
    static final long OLD = System.currentTimeMillis() - 400L * 24 * 3600 * 1000;

    /** Home → "Reports" row → tap the report's row; gives the report screen it starts. */
    static FragmentActivity report(int row, Class<?> screen) {
        // A fresh home is made on each call, so one test can open several reports in turn.
        HomeActivity home = Crm.home();
        Fragment page = Screens.leftMenu(home, 5);
        assertTrue(String.valueOf(page), page instanceof ReportsFragment);
        ListView list = (ListView) page.getView().findViewById(R.id.fragment_list);
        // The row to tap is found by its title; position 0 opens the result report, 1 the sales
        // report and 2 the efficiency report, as theReportListOpensEachReport checks.
        Crm.tap(list, home.getResources().getStringArray(R.array.reports_title_arrays)[row]);
        Intent next = Screens.next(home);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return (FragmentActivity) Screens.open(next);
    }

    /** The view of a report's tab (0 day .. 3 total), once shown. */
    static View tab(FragmentActivity report, int index) {
        ViewPager pager = (ViewPager) report.findViewById(R.id.report_pager);
        pager.setCurrentItem(index);
        Screens.idle(100);
        // Asks the adapter for the fragment at the index once the pager has moved there; its view
        // is returned as it is.
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        return tab.getView();
    }

    static List<String> rows(View tab, int listId, String shown) {
        ListView list = (ListView) tab.findViewById(listId);
        // Waits until the list exists and shows the given text, then returns all row texts.
        Screens.waitFor(shown, () -> list.getAdapter() != null && Crm.rows(list).contains(shown));
        return Crm.rows(list);
    }

    static void dated(Deal deal, long time) {
        ContentValues values = new ContentValues();
        values.put("create_at", time);
        values.put("update_at", time);
        // Both timestamps are set by a raw update to the deal's row, so the deal counts at that
        // time.
        Crm.context().getContentResolver().update(DealTable.CONTENT_URI, values, "id=" + deal.getId(), null);
    }

    static void lead(String first) {
        Lead lead = new Lead();
        lead.setFirstName(first);
        lead.setLastName("Doe");
        // Each lead has last name "Doe" and is inserted through the provider.
        new ContactProvider(Crm.context()).insertLead(lead);
    }

    /** A call to the person, made at the time and lasting the milliseconds. */
    static void call(int id, ContactPerson to, long time, int millis) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("called_id", to.getId());
        row.put("called_type", 10);
        row.put("duration", millis);
        row.put("create_at", time);
        row.put("update_at", time);
        row.put("delete_flag", 0);
        // The row goes straight into the call log table; the tests pass negative ids.
        Crm.context().getContentResolver().insert(CallLogTable.contentUri, row);
    }

    @Test
    public void theReportListOpensEachReport() {
        Crm.stages();
        report(1, ReportSalesActivity.class);
        report(2, ReportEffciencyActivity.class);
        // The reports are opened in the order 1, 2, 0, each from its own home screen.
        report(0, ReportResultActivity.class);
    }

    @Test
    public void resultReportSumsWonAndCountsLostDealsPerPeriod() {
        Crm.stages();
        ContactPerson ann = Records.person("Ann", "Lee", null);
        Crm.deal("Roof", 100, 8, ann);
        Crm.deal("Pump", 50, 8, ann);
        Crm.deal("Fence", 70, 10, ann);
        // Won deals are Roof 100 and Pump 50 made today, plus Gate 900 dated OLD; Fence is at
        // stage 10. The day tab counts 2/150, and the total tab 3/1050 (100 + 50 + 900).
        dated(Crm.deal("Gate", 900, 8, ann), OLD);
        // One lead gives the Contact row "1/0".
        lead("Lou");

        FragmentActivity report = report(0, ReportResultActivity.class);
        List<String> day = rows(tab(report, 0), R.id.result_list, "Won");
        // Each value sits in the row right after its label.
        assertEquals("2/150", day.get(day.indexOf("Won") + 1));
        assertEquals("1", day.get(day.indexOf("Lose") + 1));
        assertEquals("1/0", day.get(day.indexOf("Contact") + 1));
        List<String> total = rows(tab(report, 3), R.id.result_list, "Won");
        assertEquals("3/1050", total.get(total.indexOf("Won") + 1));
    }

    /** What the tab's funnel draws, once it is shown. */
    static Drawn funnel(View tab) {
        ReportOval oval = (ReportOval) tab.findViewById(R.id.report_oval);
        // The funnel is ready once it becomes visible.
        Screens.waitFor("the funnel", () -> oval.getVisibility() == View.VISIBLE);
        // The oval is laid out at its measured size, so drawing has bounds.
        oval.layout(0, 0, oval.getMeasuredWidth(), oval.getMeasuredHeight());
        Drawn drawn = new Drawn();
        oval.draw(drawn);
        return drawn;
    }

    /** Records what the funnel draws: its labels, its layer colours and each layer's height. */
    static class Drawn extends Canvas {
        /**
         * Texts in the order drawText was called.
         */
        final List<String> texts = new ArrayList<>();
        /**
         * The paint colour of each drawPath call, in order.
         */
        final List<Integer> colors = new ArrayList<>();
        /**
         * Holds the centre y of each drawn oval, so the difference between neighbouring entries
         * gives a layer's height.
         */
        final List<Float> tops = new ArrayList<>();

        Drawn() {
            // A 1000 by 3000 bitmap backs the canvas; the three overridden calls only record, and
            // any other call draws into the bitmap.
            super(Bitmap.createBitmap(1000, 3000, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            colors.add(paint.getColor());
        }

        @Override
        public void drawOval(RectF oval, Paint paint) {
            tops.add(oval.centerY());
        }
    }

    @Test
    public void salesFunnelDrawsEachStageRateClampedWithItsColour() {
        Crm.stages();
        ContactPerson ann = Records.person("Ann", "Lee", null);
        for (String name : new String[] {"Lou", "Max", "Ned", "Oda"}) {
            lead(name);
        }
        // Stage counts are 2 at stage 1, 2 at stage 2, 1 at stage 3 and 0 at stage 4, against 4
        // leads.
        Crm.deal("Roof", 100, 1, ann);
        Crm.deal("Pump", 50, 1, ann);
        Crm.deal("Fence", 70, 2, ann);
        Crm.deal("Gate", 90, 2, ann);
        Crm.deal("Door", 40, 3, ann);

        FragmentActivity report = report(1, ReportSalesActivity.class);
        Drawn drawn = funnel(tab(report, 0));

        String[] labels = report.getResources().getStringArray(R.array.report_funnel);
        // the lead entry (no rate) is not drawn; each stage shows its count / the count before:
        // 2/4, 2/2, 1/2, 0/1
        assertEquals(labels[0] + ":50.00%", drawn.texts.get(0));
        assertEquals(labels[1] + ":100.00%", drawn.texts.get(1));
        assertEquals(labels[2] + ":50.00%", drawn.texts.get(2));
        assertEquals(labels[3] + ":0.00%", drawn.texts.get(3));
        // One label is drawn per seeded stage.
        assertEquals(Crm.STAGES.length, drawn.texts.size());
        for (int i = 0; i < drawn.colors.size(); i++) {
            // Layer i is drawn in the colour that AndroidUtils.getColorByIndex(i) gives.
            assertEquals(AndroidUtils.getColorByIndex(i), (int) drawn.colors.get(i));
        }
        // rates are held between 10% and 25% of their sum (2): the 50% and 100% layers are 2.5 times
        // the empty ones
        float empty = drawn.tops.get(4) - drawn.tops.get(3);
        assertEquals(2.5f, (drawn.tops.get(1) - drawn.tops.get(0)) / empty, 0.01f);
        assertEquals(2.5f, (drawn.tops.get(2) - drawn.tops.get(1)) / empty, 0.01f);
    }

    @Test
    public void salesFunnelLoadsWhereTheDecimalSeparatorIsAComma() {
        // The default locale is saved and put back in finally, so later tests keep it.
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma, which is why the expected label reads
        // "50,00%".
        Locale.setDefault(Locale.GERMANY);
        try {
            Crm.stages();
            lead("Lou");
            lead("Max");
            Crm.deal("Roof", 100, 1, Records.person("Ann", "Lee", null));

            FragmentActivity report = report(1, ReportSalesActivity.class);
            Drawn drawn = funnel(tab(report, 0));
            // One deal at stage 1 against two leads gives 50,00%.
            assertEquals(report.getResources().getStringArray(R.array.report_funnel)[0] + ":50,00%", drawn.texts.get(0));
            // the pager loads the week beside the day; the case ends once that load is in too
            ViewPager pager = (ViewPager) report.findViewById(R.id.report_pager);
            Fragment week = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
            Screens.waitFor("the week's funnel", () -> week.getView() != null
                    && week.getView().findViewById(R.id.report_oval).getVisibility() == View.VISIBLE);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void callEfficiencyCountsCallsAndTimePerPeriod() {
        Crm.stages();
        ContactPerson ann = Records.person("Ann", "Lee", null);
        long now = System.currentTimeMillis();
        // The two calls today last 60,000 and 150,000 ms, 3.5 minutes in all, shown as "2/3m"; so
        // partial minutes are dropped.
        call(-1, ann, now, 60000);
        call(-2, ann, now, 150000);
        // The old call adds 3,600,000 ms, so the total tab shows 3 calls taking 3,810,000 ms (63.5
        // minutes), which appears as "3/1h".
        call(-3, ann, OLD, 3600000);

        FragmentActivity report = report(2, ReportEffciencyActivity.class);
        // The first entry of report_effective labels the call-count row.
        String calls = report.getResources().getStringArray(R.array.report_effective)[0];
        List<String> day = rows(tab(report, 0), R.id.result_effective_list, calls);
        assertEquals("2/3m", day.get(day.indexOf(calls) + 1));
        // For the total tab, the test waits on the value "3/1h" itself.
        List<String> total = rows(tab(report, 3), R.id.result_effective_list, "3/1h");
        assertTrue(total.toString(), total.contains("3/1h"));
    }

    @Test
    public void beforeTheFirstSyncPullsStagesTheReportsShowLeadsOnly() {
        // Crm.login is used instead of Crm.stages, so no stage rows exist.
        Crm.login();
        lead("Lou");
        FragmentActivity result = report(0, ReportResultActivity.class);
        List<String> day = rows(tab(result, 0), R.id.result_list, "Contact");
        // With no stages, the result report still counts the one lead as "1/0".
        assertEquals("1/0", day.get(day.indexOf("Contact") + 1));

        FragmentActivity sales = report(1, ReportSalesActivity.class);
        Drawn drawn = funnel(tab(sales, 0));
        // the lead entry alone is not drawn
        assertEquals(List.of(), drawn.texts);
        assertEquals(0, drawn.colors.size());
    }
}
