/*
 * Exercises the dashboard that Home shows first, using the app's own providers to save deals and
 * tasks before Home is launched with a stored session. The deal and task helpers write straight
 * through DealProvider and TaskProvider, so the widgets load whatever those rows make of them.
 * rows and tap go through the list adapter row by row, skipping header rows, because the widgets
 * swap their content into one shared ListView. Screens.waitFor polls, since the widgets fill in
 * from loaders on their own threads. The last two tests call ImportDealLoader and
 * DateUtil.startOfPeriod directly, without any screen.
 */
package com.beltarel.base.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.Task;
import com.beltarel.base.provider.call.DealProvider;
import com.beltarel.base.provider.call.TaskProvider;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.contacts.ContactDetailActivity;
import com.beltarel.base.ui.dashboard.loader.ImportDealLoader;
import com.beltarel.base.ui.deals.DealDetailActivity;
import com.beltarel.base.ui.task.TaskEditActivity;
import com.beltarel.base.util.DateUtil;
import com.beltarel.base.util.EntityCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The dashboard, Home's first page: pipeline, won/lost pager, important deals, recent tasks, activity feed. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Robolectric's application context, shared by the providers in the helpers and by the loader
     * in the threading test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Saves a deal with only name, value, stage and hot flag set; which stage counts as pipeline,
     * won or lost is decided by the app, and the tests read it back only through the widgets.
     */
    private void deal(String name, int value, int stage, boolean hot) {
        Deal deal = new Deal();
        deal.setName(name);
        deal.setValue(value);
        deal.setStageId(stage);
        deal.setHot(hot);
        new DealProvider(context).saveDeal(deal);
    }

    /**
     * Saves a task owned by user 1, due one day from now (86400000 ms), tied to the given person
     * through its id and taskable type; done decides whether it shows in the feed or in recent
     * tasks.
     */
    private void task(String content, boolean done, ContactPerson about) {
        Task task = new Task();
        task.setContent(content);
        task.setOwnerId(1);
        // A due time in the future keeps an open task from counting as overdue, so it should still
        // show among recent tasks.
        task.setDueTime(System.currentTimeMillis() + 86400000L);
        task.setDone(done);
        task.setTaskableId(about.getId());
        task.setTaskableType(10);
        new TaskProvider(context).save(task);
    }

    /**
     * Starts at getHeaderViewsCount because the adapter returned by the list counts header rows
     * too; each row is built fresh with a null convert view, and all of its texts are collected.
     */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            texts.addAll(Screens.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /**
     * Clicks the first row whose texts contain the given text, passing that row's adapter position
     * and id just as a real tap would; fails with the list's current texts if no row matches.
     */
    private static void tap(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Screens.texts(row).toString().contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetsShowTheDealsAndTasksAndTheirRowsOpenThem() {
        Screens.storeSession("tok-dash", 1, "ann@crm.example");
        ContactPerson ann = Records.person("Ann", "Lee", null);
        // The expected numbers come from these four deals: pipeline total 100 + 70 = 170 over 2
        // deals, won 90 from stage 8, lost 40 from stage 10, and only the hot deal among important
        // deals.
        deal("Roof", 100, 2, true);
        deal("Fence", 70, 4, false);
        deal("Gate", 90, 8, false);
        deal("Shed", 40, 10, false);
        task("Call Ann back", false, ann);
        task("Sent the offer", true, ann);
        HomeActivity home = Home.launch("tok-dash");
        String currency = home.getString(R.string.currency);
        View page = home.findViewById(R.id.base_frame_left);
        ListView list = (ListView) page.findViewById(R.id.fragment_list);

        // Waits first because the totals are written once the loader finishes; a wait on the text
        // alone would pass on any earlier value.
        Screens.waitFor("pipeline", () -> text(page, R.id.sales_pipeline_total_value).equals(currency + 170));
        assertEquals("2", text(page, R.id.sales_pipeline_total_number));

        // won/lost pager: four periods, this week's page counts the won and the lost deal
        ViewPager pager = (ViewPager) page.findViewById(R.id.dashboard_pager);
        // Four pages, one for each period that wonLostPeriodsStartAtTheirFirstDay checks, week
        // first, so the visible page shows this week's won and lost figures.
        assertEquals(4, pager.getAdapter().getCount());
        Screens.waitFor("won/lost", () -> text(pager, R.id.tv_won_sum).equals(currency + 90));
        assertEquals("1", text(pager, R.id.tv_won_count));
        assertEquals("1", text(pager, R.id.tv_lost_count));
        assertEquals(currency + 40, text(pager, R.id.tv_lost_sum));

        // activity feed (first tab): the done task
        Screens.waitFor("feed", () -> rows(list).toString().contains("Sent the offer"));
        // The done task is tied to a person, so its feed row is expected to open that person's
        // contact detail screen.
        tap(list, "Sent the offer");
        assertEquals(ContactDetailActivity.class.getName(), Screens.next(home).getComponent().getClassName());
        // a finished sync reloads the feed
        task("Met Ann", true, ann);
        // Saves a new done task and then sends the sync-finished broadcast; the feed only shows
        // the new row if that broadcast makes it reload.
        home.sendBroadcast(new Intent("com.mengqi.syncpush.finished"));
        Screens.waitFor("feed reloaded", () -> rows(list).toString().contains("Met Ann"));

        page.findViewById(R.id.dashboard_important_deal).performClick();
        // Matches whole texts, not substrings, so the next line's check that the non-hot deal is
        // absent cannot pass by accident.
        Screens.waitFor("important deals", () -> rows(list).contains("Roof"));
        assertFalse(rows(list).contains("Fence"));
        tap(list, "Roof");
        Intent next = Screens.next(home);
        assertEquals(DealDetailActivity.class.getName(), next.getComponent().getClassName());

        page.findViewById(R.id.dashboard_recent_task).performClick();
        Screens.waitFor("recent tasks", () -> rows(list).toString().contains("Call Ann back"));
        tap(list, "Call Ann back");
        assertEquals(TaskEditActivity.class.getName(), Screens.next(home).getComponent().getClassName());
    }

    @Test
    public void tappingTheListHeaderOpensNothingInEachTab() {
        Screens.storeSession("tok-dash", 1, "ann@crm.example");
        ContactPerson ann = Records.person("Ann", "Lee", null);
        deal("Roof", 100, 2, true);
        task("Call Ann back", false, ann);
        task("Sent the offer", true, ann);
        HomeActivity home = Home.launch("tok-dash");
        View page = home.findViewById(R.id.base_frame_left);
        ListView list = (ListView) page.findViewById(R.id.fragment_list);
        Screens.waitFor("feed", () -> rows(list).toString().contains("Sent the offer"));
        // Position 0 is the header because the feed has loaded by now; the same header view is
        // clicked again after each switch of tab.
        View header = list.getAdapter().getView(0, null, list);
        list.performItemClick(header, 0, 0);
        page.findViewById(R.id.dashboard_important_deal).performClick();
        Screens.waitFor("important deals", () -> rows(list).contains("Roof"));
        list.performItemClick(header, 0, 0);
        page.findViewById(R.id.dashboard_recent_task).performClick();
        Screens.waitFor("recent tasks", () -> rows(list).toString().contains("Call Ann back"));
        list.performItemClick(header, 0, 0);
        // None of the three header clicks may start an activity.
        assertNull(Screens.next(home));
    }

    /**
     * The feed's rows look up user names on the main thread while a dashboard loader reads deals on its own
     * thread: each gets its own table's rows.
     */
    @Test
    public void theDealLoaderAndTheFeedRowsReadTheirOwnTablesAtOnce() throws InterruptedException {
        // Runs the deal loader 300 times on a second thread while the main thread keeps reading
        // user 1's name from EntityCache, so the two reads overlap many times.
        Screens.signIn();
        deal("Roof", 100, 2, true);
        // The loader thread cannot fail the test itself, so each wrong result or exception is
        // stored here and checked after join; the list is synchronized because the two threads
        // share it.
        List<String> wrong = Collections.synchronizedList(new ArrayList<>());
        Thread loader = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                try {
                    List deals = new ImportDealLoader(context, "import_deal").loadDeals();
                    if (deals.size() != 1 || !"Roof".equals(((Deal) deals.get(0)).getName())) {
                        wrong.add(String.valueOf(deals));
                    }
                } catch (RuntimeException e) {
                    wrong.add(e.toString());
                }
            }
        });
        loader.start();
        // The name is asserted on every pass for as long as the loader runs, so any mix-up between
        // the two tables shows up on whichever side reads the wrong rows.
        while (loader.isAlive()) {
            assertEquals("Ann", EntityCache.getUserName(1, context));
        }
        loader.join();
        // The joined list is the failure message, showing each wrong deal list or exception seen.
        assertEquals(wrong.toString(), 0, wrong.size());
    }

    /** Won/lost periods start on this week's Monday, the 1st of the month, of the quarter, of the year (midnight). */
    @Test
    public void wonLostPeriodsStartAtTheirFirstDay() {
        // Indexes 0 to 3 of startOfPeriod are week, month, quarter and year, in the pager's order.
        Calendar week = Calendar.getInstance();
        week.setTimeInMillis(DateUtil.startOfPeriod(0));
        assertEquals(Calendar.MONDAY, week.get(Calendar.DAY_OF_WEEK));
        // Hour, minute and second are each zero or more, so their sum is zero only at midnight.
        assertEquals(0, week.get(Calendar.HOUR_OF_DAY) + week.get(Calendar.MINUTE) + week.get(Calendar.SECOND));
        // A Monday at midnight less than seven days back can only be this week's Monday.
        assertTrue(System.currentTimeMillis() - week.getTimeInMillis() < 7 * 86400000L);
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(DateUtil.startOfPeriod(1));
        assertEquals(1, month.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), month.get(Calendar.MONTH));
        Calendar quarter = Calendar.getInstance();
        quarter.setTimeInMillis(DateUtil.startOfPeriod(2));
        assertEquals(1, quarter.get(Calendar.DAY_OF_MONTH));
        // Integer division gives the quarter's first month: a month index of 4 (May) becomes 4 / 3
        // * 3 = 3 (April).
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) / 3 * 3, quarter.get(Calendar.MONTH));
        Calendar year = Calendar.getInstance();
        year.setTimeInMillis(DateUtil.startOfPeriod(3));
        assertEquals(1, year.get(Calendar.DAY_OF_YEAR));
    }
}
