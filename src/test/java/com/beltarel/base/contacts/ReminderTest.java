/*
 * Robolectric tests of follow-up reminders, which are set on a contact's ContactBase row through
 * period_time, period_start and period_end. The start_register_alarm broadcast schedules a
 * repeating notifyEvent alarm; the tests fire notifyEvent themselves and read the notifications
 * that the NotificationManager shadow then holds. The first test sets a weekly period through the
 * edit form, while the others write the period columns directly through remind. Those tests check
 * that each notification opens its own contact after the id counter is reset, and which periods
 * and start dates are due.
 */
package com.beltarel.base.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.contacts.ContactDetailActivity;
import com.beltarel.base.util.device.AndroidUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Follow-up reminders: the login's start_register_alarm → daily notifyEvent alarm → a notification per contact due today. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test gets a fresh, empty PhoneBook under the contacts authority.
     */
    @Before
    public void phone() {
        PhoneBook.install();
    }

    /**
     * What the daily alarm does: the notifyEvent broadcast; waits for the expected number of notifications
     * and returns the texts of those shown.
     */
    private List<String> fireAlarm(int expected) {
        // The broadcast is sent directly, as the scheduled alarm would send it, instead of
        // advancing the clock.
        app.sendBroadcast(new Intent("notifyEvent"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for at least the expected number of notifications; every notification shown is
        // returned, so earlier ones in the same test count too.
        Screens.waitFor(expected + " notifications", () -> shadowOf(manager).getAllNotifications().size() >= expected);
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    /**
     * Sets the period on the person's ContactBase row, found by its base id; end is now plus
     * endDays days, so -1 ends the window yesterday.
     */
    private static void remind(ContactPerson person, long period, Calendar start, int endDays) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, endDays);
        ContentValues values = new ContentValues();
        values.put("period_time", period);
        values.put("period_start", start.getTimeInMillis());
        values.put("period_end", end.getTimeInMillis());
        RuntimeEnvironment.getApplication().getContentResolver().update(ContactBaseTable.contentUri, values,
                "id=" + person.getBase().getId(), null);
    }

    /**
     * Moves the current time back by amount units of field; for example, ago(Calendar.DATE, 8) is
     * eight days ago at the current time of day.
     */
    private static Calendar ago(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, -amount);
        return c;
    }

    @Test
    public void weeklyReminderSetInTheFormNotifiesFromTheDailyAlarm() {
        HomeActivity home = ContactScreens.home();
        Records.person("Baker", "Ann", "5550101");
        app.sendBroadcast(new Intent("start_register_alarm"));
        Screens.idle(100);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // The last scheduled alarm whose operation holds a notifyEvent intent is kept.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            if ("notifyEvent".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                alarm = a;
            }
        }
        assertNotNull(alarm);
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        Activity detail = ContactScreens.detail(home, "Baker Ann");
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        Activity form = Screens.open(Screens.next(detail));
        // The period picker is a dialog; item 1 and the positive button set a weekly period.
        form.findViewById(R.id.choose_associate_period_time).performClick();
        AlertDialog period = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(period).clickOnItem(1); // Weekly, from today
        period.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        shadowOf(form).clickMenuItem(R.id.menu_done);
        Screens.idle(300);
        // 604800000 ms is 7 × 86,400,000, which is one week; exactly one ContactBase row must hold
        // it after saving.
        assertEquals(1, ContactScreens.count(ContactBaseTable.contentUri, "period_time=604800000"));

        // A weekly period that starts today is due today, so one notification naming the contact
        // appears.
        assertEquals("[Baker Ann]", fireAlarm(1).toString());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's PendingIntent holds an intent for ContactDetailActivity, which shows
        // the contact's name when opened.
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ContactDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(Screens.texts(Screens.open(open).getWindow().getDecorView()).contains("Baker Ann"));
    }

    /** Each shown notification opens the contact it names. */
    private void eachOpensItsOwnContact() {
        // The shown text must equal the full name of the ContactItemEntity in the entityId extra
        // of the intent the notification opens.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)),
                    ((ContactItemEntity) open.getSerializableExtra("entityId")).getFullName());
        }
    }

    @Test
    public void eachReminderOpensItsOwnContactAlsoAfterARestart() {
        ContactScreens.home();
        AndroidUtils.notificationId = 0; // as a new process has it
        ContactPerson ann = Records.person("Baker", "Ann", "1");
        // Both reminders start today with a weekly period and end in 30 days.
        remind(ann, 604800000L, Calendar.getInstance(), 30);
        remind(Records.person("Cole", "Bob", "2"), 604800000L, Calendar.getInstance(), 30);
        assertEquals(2, fireAlarm(2).size());
        eachOpensItsOwnContact();

        // Next time in a new process: the counter starts at 0 again while these notifications are still shown.
        remind(ann, 0L, Calendar.getInstance(), 30);
        // Ann's period has just been set to 0, and two more weekly reminders starting today are
        // added.
        remind(Records.person("Dunn", "Cy", "3"), 604800000L, Calendar.getInstance(), 30);
        remind(Records.person("Eyre", "Di", "4"), 604800000L, Calendar.getInstance(), 30);
        AndroidUtils.notificationId = 0;
        // The total is three notifications, not five: with the counter reset, the new ones take
        // the place of those still shown, and each must still open the contact it names.
        assertEquals(3, fireAlarm(3).size());
        eachOpensItsOwnContact();
    }

    @Test
    public void dueRuleForMonthlyQuarterlyAndTheWindow() {
        ContactScreens.home();
        // Six reminders are set, and the test expects only the two Due rows to notify.
        remind(Records.person("Monthly", "Due", "1"), -1702967296L, ago(Calendar.MONTH, 1), 30);
        remind(Records.person("Quarterly", "Due", "2"), -813934592L, ago(Calendar.MONTH, 3), 30);
        // Same period value as Monthly Due, but started 40 days ago instead of one month ago.
        remind(Records.person("Monthly", "Otherday", "3"), -1702967296L, ago(Calendar.DATE, 40), 30);
        // Same period value as Quarterly Due, but started one month ago instead of three.
        remind(Records.person("Quarterly", "Othermonth", "4"), -813934592L, ago(Calendar.MONTH, 1), 30);
        // Started exactly seven days ago, but its end is yesterday.
        remind(Records.person("Weekly", "Ended", "5"), 604800000L, ago(Calendar.DATE, 7), -1);
        // Weekly, but started eight days ago.
        remind(Records.person("Weekly", "Otherday", "6"), 604800000L, ago(Calendar.DATE, 8), 30);
        // At least two notifications are awaited; the size check then fails if any other row also
        // notified.
        List<String> shown = fireAlarm(2);
        assertTrue(shown.toString(), shown.contains("Monthly Due"));
        assertTrue(shown.toString(), shown.contains("Quarterly Due"));
        assertEquals(shown.toString(), 2, shown.size());
    }
}
