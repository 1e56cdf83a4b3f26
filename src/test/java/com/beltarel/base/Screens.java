package com.beltarel.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.base.auth.sync.conatctsync.ContactSyncDialogActivity;
import com.beltarel.base.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: starts activities from intents as the host does, and reads what a screen shows. */
public final class Screens {
    private Screens() {
    }

    /** Stores a signed-in session the way LoginActivity.saveUserSession does after a login. */
    public static void storeSession(String token, int userId, String name) {
        com.beltarel.base.util.device.AppPreferences.setToken(token);
        com.beltarel.base.util.device.AppPreferences.setUserId(userId);
        com.beltarel.base.util.device.AppPreferences.setUserName(name);
        com.beltarel.base.util.device.AppPreferences.setUserEmail(name);
        com.beltarel.base.util.device.AppPreferences.setUserCreateTime(System.currentTimeMillis());
    }

    /** A stored session plus the User row (user 1, Ann) LoginActivity.saveUserSession writes after a login. */
    public static void signIn() {
        storeSession("token-1", 1, "ann@crm.example");
        com.beltarel.base.entity.User user = new com.beltarel.base.entity.User();
        user.setId(1);
        user.setName("Ann");
        user.setEmail("ann@crm.example");
        com.beltarel.base.provider.call.ContactProvider2.instance.insertEntity(
                com.beltarel.base.provider.tables.UserTable.INSTANCE, user);
    }

    /** Launcher → Splash → ..., following each started activity until one of the wanted class. */
    public static Activity launchUntil(Class<?> wanted) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = open(intent);
            idle(500);
            if (activity.getClass() == wanted) {
                return activity;
            }
            intent = next(activity);
        }
        throw new AssertionError("never reached " + wanted.getSimpleName() + ", stopped at " + activity);
    }

    /** Taps a row of Home's left menu and gives the page it shows. */
    public static Fragment leftMenu(HomeActivity home, int row) {
        ListView menu = (ListView) home.findViewById(R.id.fragment_base_left_listview);
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        idle(500);
        return home.getSupportFragmentManager().findFragmentById(R.id.base_frame_left);
    }

    /** Builds the activity an intent names, through create, start, resume and visible. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given time, so that posted and delayed work is done. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper (and lets background work go on) until the condition holds, for at most
     * 30 seconds; fails otherwise.
     */
    public static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits until one of the wanted class has been started, and gives its intent; activities started before
     * it (such as the contact-import offer a login brings up) are passed over.
     */
    public static Intent waitForStarted(Activity from, Class<?> wanted) {
        Intent[] found = new Intent[1];
        waitFor(wanted.getSimpleName() + " started", () -> (found[0] = started(wanted)) != null);
        return found[0];
    }

    /** The first started activity of the wanted class, passing over those started before it; null if none yet. */
    public static Intent started(Class<?> wanted) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(wanted.getName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * After the login button of a Login form: waits until Home and the contact-import offer the login brings
     * up have both started, in whichever order they come, and gives Home's intent.
     */
    public static Intent loggedIn(Activity login) {
        Intent[] home = new Intent[1];
        boolean[] offered = new boolean[1];
        waitFor("Home and the import offer started", () -> {
            for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
                String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
                if (name.equals(HomeActivity.class.getName())) {
                    home[0] = next;
                }
                offered[0] |= name.equals(ContactSyncDialogActivity.class.getName());
            }
            return home[0] != null && offered[0];
        });
        return home[0];
    }

    /** The next activity the given one started, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the shown TextViews (and their subclasses: buttons, edit boxes) of a view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
