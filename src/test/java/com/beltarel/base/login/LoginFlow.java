package com.beltarel.base.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.widget.CheckBox;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.base.ui.widget.FluEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/** Test helper for this package: reaches the Login form from the launcher and types into its fields. */
final class LoginFlow {
    private LoginFlow() {
    }

    static void type(Activity activity, int id, String text) {
        ((FluEditText) activity.findViewById(id)).setText(text);
    }

    /** Waits until the activity has started one of the given class, and takes its intent. */
    static Intent waitForStart(Activity activity, Class<?> wanted) {
        return Screens.waitForStarted(activity, wanted);
    }

    /** Logs in through the form with "remember password" ticked, and opens Home. */
    static HomeActivity logIn(String user, String password) {
        services.clear();
        LoginActivity login = (LoginActivity) Screens.launchUntil(LoginActivity.class);
        type(login, R.id.et_email, user);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.auth_save_password)).setChecked(true);
        login.findViewById(R.id.bn_login).performClick();
        return (HomeActivity) Screens.open(Screens.loggedIn(login));
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Plays the host's part for the sync services (Robolectric only records startService): starts each one
     * asked for; tells whether there was one.
     */
    @SuppressWarnings("unchecked")
    static boolean runServices() {
        boolean started = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (!name.startsWith("com.beltarel.base.ui.sync.")) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(name);
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.get().onStartCommand(intent, 0, 1);
            started = true;
        }
        return started;
    }
}
