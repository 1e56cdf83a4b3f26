package com.beltarel.base.sync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.SettingsActivity;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.server.ServerFixture;
import com.beltarel.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the sync tests: logs in through the Login form, and plays the host's part for the sync
 * services (Robolectric only records startService): each started sync service is created and started, and
 * destroyed once it has stopped itself.
 */
final class SyncFlow {
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static int startId;

    private SyncFlow() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The user the tests log in as, on the stand-in server; the phone's address book is not there under the
     * host: the setting that copies contacts to it is off.
     */
    static StandInServer.User ann(ServerFixture fixture) {
        StandInServer.User ann = fixture.server.addUser("ann@crm.example", "secret1", "Ann", "13800138000");
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean(SettingsActivity.KEY_CONTACT_INTEGRATION_ENABLE, false).commit();
        return ann;
    }

    /** Launcher → Splash → Login; types the user and password, keeps the password, taps login → Home. */
    static HomeActivity login(String user, String password) {
        running.clear();
        settingsOfThisRun();
        Activity login = Screens.launchUntil(LoginActivity.class);
        ((FluEditText) login.findViewById(R.id.et_email)).setText(user);
        ((FluEditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.auth_save_password)).setChecked(true);
        login.findViewById(R.id.bn_login).performClick();
        return (HomeActivity) Screens.open(Screens.loggedIn(login));
    }

    /**
     * Each test has a new application (as a new process would), but SettingsActivity keeps the settings file
     * of the first one in a static: let it read this run's settings.
     */
    static void settingsOfThisRun() {
        try {
            java.lang.reflect.Field cached = SettingsActivity.class.getDeclaredField("preferences");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the sync row of the left menu and waits until the "synced just now" text shows. */
    static void syncFromMenu(HomeActivity home) {
        TextView last = (TextView) home.findViewById(R.id.sync_last_time);
        last.setText("");
        home.findViewById(R.id.sync_view).performClick();
        waitFor("synced just now", () -> home.getString(R.string.sync_just_now).equals(last.getText().toString()));
    }

    /** Waits (running the sync services) until the condition holds and no sync service runs. */
    static void waitFor(String what, BooleanSupplier condition) {
        Screens.waitFor(what, () -> {
            pump();
            return condition.getAsBoolean() && running.isEmpty();
        });
    }

    /** Starts the sync services asked for and destroys the ones that stopped themselves. */
    @SuppressWarnings("unchecked")
    static void pump() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (!name.startsWith("com.beltarel.base.ui.sync.")) {
                continue;
            }
            ServiceController<? extends Service> service = running.get(name);
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                running.remove(name).destroy();
                service = null;
            }
            try {
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    running.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            service.get().onStartCommand(intent, 0, ++startId);
        }
        for (Iterator<ServiceController<? extends Service>> it = running.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                it.remove();
                service.destroy();
            }
        }
    }

    /** The rows of a table whose selection matches. */
    static List<?> rows(com.beltarel.base.provider.tables.EntityTable table, String selection) {
        return com.beltarel.base.provider.call.ContactProvider2.instance.queryList(table, selection, null);
    }
}
