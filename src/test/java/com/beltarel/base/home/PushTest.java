/*
 * Checks push delivery over MQTT. Each test gets its own Broker, and tearDown destroys any built
 * service before stopping the broker. A test plays the host: it launches Home with a token, takes
 * the SuperPahoService start intent Home asked for, and builds the service with Robolectric. It
 * then waits for the broker's log to show subscriptions and reads the resulting notifications from
 * the shadow NotificationManager. Reconnect alarms are found by their "supershiper.RECONNECT"
 * action and cancelled once found, so each later lookup waits for a newly set alarm. Firing an
 * alarm is done by replaying its saved intent as a new start command with the next start id.
 */
package com.beltarel.base.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltarel.base.Screens;
import com.beltarel.base.push.SuperPahoService;
import com.beltarel.base.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Push messages over MQTT: Home starts SuperPahoService, which listens on the stored token at mosquitto. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Broker broker;
    /**
     * Null until a test builds the service; tearDown checks this, because not every test ends with
     * a service built.
     */
    private ServiceController<SuperPahoService> service;

    @Before
    public void setUp() throws Exception {
        broker = new Broker();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) service.destroy();
        broker.stop();
    }

    /** Plays the host: starts the service Home asked for, and waits until it has subscribed. */
    private void startPushFromHome(String token) throws Exception {
        // Start flags 0 and start id 1 stand for the host's first start; later replays in the
        // tests use ids 2 and 3.
        service = Robolectric.buildService(SuperPahoService.class, startAskedByHome(token)).create().startCommand(0, 1);
        waitForSubscriptions(1);
    }

    /** The START intent Home asks the host to start the service with. */
    private Intent startAskedByHome(String token) {
        Home.launch(token);
        // Home starts the service asynchronously, so this polls until a started service is queued,
        // then takes it off the queue.
        Screens.waitFor("push service started", () -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SuperPahoService.class.getName(), start.getComponent().getClassName());
        return start;
    }

    private void waitForSubscriptions(int count) {
        // Counts broker log lines that acknowledge a subscription. With limit -1, a match at the
        // very end still splits off an empty part, so two matches give three parts, and 3 - 1 = 2.
        Screens.waitFor(count + " subscription(s)", () -> log().split("Sending SUBACK to auto-", -1).length - 1 >= count);
    }

    private String log() {
        try {
            // Read fresh on each poll, since the broker keeps appending to the file.
            return new String(Files.readAllBytes(broker.log.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Checked exceptions are wrapped so the method can be used inside the waitFor lambda.
            throw new IllegalStateException(e);
        }
    }

    private List<Notification> notifications(int count) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for at least count notifications but returns all of them, so the callers check the
        // exact size where it matters.
        Screens.waitFor(count + " notification(s)", () -> shadowOf(manager).size() >= count);
        return shadowOf(manager).getAllNotifications();
    }

    private static String title(Notification n) {
        // String.valueOf makes a missing title compare as the text "null" rather than throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Each one-line JSON object published on the token shows one notification (no title: the app's); a tap opens Home. */
    @Test
    public void eachPublishedObjectShowsANotificationThatOpensHome() throws Exception {
        startPushFromHome("tok-push-1");
        // Two JSON objects are sent back to back in one payload with no separator; the second has
        // an empty title.
        broker.publish("tok-push-1", "{\"messageTitle\":\"Deal won\",\"message\":\"Acme signed\"}"
                + "{\"messageTitle\":\"\",\"message\":\"Call Bob\"}");
        List<Notification> shown = notifications(2);
        assertEquals(2, shown.size());
        // Notifications come back in no fixed order, so the first is picked out by its text and
        // the second is the other one.
        Notification first = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().equals("Acme signed")
                ? shown.get(0) : shown.get(1);
        Notification second = first == shown.get(0) ? shown.get(1) : shown.get(0);
        assertEquals("Deal won", title(first));
        assertEquals("Call Bob", text(second));
        // The empty title was replaced with the app's title.
        assertEquals(SuperPahoService.appTitle, title(second));

        // Empties the queue of started activities, so the next one read can only come from tapping
        // the notification.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        first.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Braces inside a message's texts are part of it: it keeps its whole title, and the next message shows too. */
    @Test
    public void bracesInsideAMessagesTextsDoNotCutIt() throws Exception {
        startPushFromHome("tok-push-3");
        broker.publish("tok-push-3", "{\"messageTitle\":\"Deal {won}\",\"message\":\"a}b\"}"
                + "{\"messageTitle\":\"Next\",\"message\":\"Call Bob\"}");
        List<Notification> shown = notifications(2);
        Notification first = text(shown.get(0)).equals("a}b") ? shown.get(0) : shown.get(1);
        // The title keeps its inner braces, and the "}" inside the message text did not end the
        // first object early.
        assertEquals("Deal {won}", title(first));
        assertEquals("Next", title(first == shown.get(0) ? shown.get(1) : shown.get(0)));
    }

    /** A lost connection sets the supershiper.RECONNECT alarm (40 s, then 60 s, 10 s once the last try is old); it reconnects. */
    @Test
    public void lostConnectionReconnectsWithBackoff() throws Exception {
        startPushFromHome("tok-push-2");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        broker.kill();
        ScheduledAlarm alarm = reconnectAlarm(alarms);
        long delay = alarm.triggerAtTime - System.currentTimeMillis();
        // The alarm is set at now plus the backoff, so 40 s of backoff leaves 35 to 40 s, allowing
        // up to 5 s for the test's own delay.
        assertTrue("delay " + delay, delay > 35000 && delay <= 40000);

        broker.start();
        // Replays the alarm's saved intent as start id 2, which is how the alarm would wake the
        // service.
        service.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
        // Two acknowledgements in the log means the service subscribed again after the broker
        // restarted.
        waitForSubscriptions(2);
        broker.publish("tok-push-2", "{\"messageTitle\":\"Back\",\"message\":\"online\"}");
        assertEquals("Back", title(notifications(1).get(0)));

        broker.kill();
        delay = reconnectAlarm(alarms).triggerAtTime - System.currentTimeMillis();
        // The second loss in a row gets the longer 60 s backoff.
        assertTrue("delay " + delay, delay > 55000 && delay <= 60000);
        // A last try 120 s in the past counts as old, so the next reconnect is set only about 10 s
        // out.
        service.get().scheduleReconnect(System.currentTimeMillis() - 120000);
        delay = reconnectAlarm(alarms).triggerAtTime - System.currentTimeMillis();
        assertTrue("delay " + delay, delay > 5000 && delay <= 10000);
        broker.start();
    }

    /** With no network, Home's START and then the fired alarm each set a reconnect alarm; with the network back it connects. */
    @Test
    public void offlineStartAndAlarmSetReconnectAlarmsThatConnectOnceOnline() throws Exception {
        // Home's start intent is captured while the network is still up; the service is only built
        // after the network is removed.
        Intent start = startAskedByHome("tok-push-4");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // With no active network the service cannot connect and is expected to set a reconnect
        // alarm instead.
        network.setActiveNetworkInfo(null);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        service = Robolectric.buildService(SuperPahoService.class, start).create().startCommand(0, 1);
        ScheduledAlarm alarm = reconnectAlarm(alarms);
        // Firing the first alarm while still offline must set another alarm rather than connect.
        service.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
        alarm = reconnectAlarm(alarms);
        // No connection has reached the broker during the offline phase.
        assertEquals(0, broker.appConnections());

        network.setActiveNetworkInfo(online);
        // With the network restored, replaying the latest alarm as start id 3 leads to one
        // subscription.
        service.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 3);
        waitForSubscriptions(1);
    }

    private ScheduledAlarm reconnectAlarm(AlarmManager alarms) {
        ScheduledAlarm[] found = new ScheduledAlarm[1];
        Screens.waitFor("reconnect alarm", () -> {
            // Of several matching alarms, the last one in the shadow's list wins; alarms without a
            // PendingIntent are skipped.
            for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
                if (a.operation != null && "supershiper.RECONNECT".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                    found[0] = a;
                }
            }
            return found[0] != null;
        });
        // Cancelling removes the found alarm, so the next lookup can only find one set afterwards.
        alarms.cancel(found[0].operation);
        return found[0];
    }

    /** With no token stored the started service makes no connection and sets no retry. */
    @Test
    public void noTokenNoConnection() throws Exception {
        // Stores a session with an empty token before the service is asked to start.
        Screens.storeSession("", 0, "");
        SuperPahoService.start(app);
        service = Robolectric.buildService(SuperPahoService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Gives the main looper and then real time a chance to make any connection attempt, since
        // absence can only be shown by waiting.
        Screens.idle(1000);
        Thread.sleep(1000);
        assertEquals(0, broker.appConnections());
        // No alarm of any kind was scheduled, so no retry was set.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
