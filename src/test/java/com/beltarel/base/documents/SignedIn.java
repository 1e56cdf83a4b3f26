package com.beltarel.base.documents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.server.ServerFixture;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the app's start up to Home, logging in on the stand-in server when it is given. */
final class SignedIn {
    private SignedIn() {
    }

    static Activity until(Class<?> wanted) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = Screens.open(intent);
            Screens.idle(500);
            if (activity.getClass() == wanted) return activity;
            intent = Screens.next(activity);
        }
        throw new AssertionError("never reached " + wanted.getSimpleName());
    }

    /** Launcher → Login form, signs in as a user the server knows → Home. */
    static HomeActivity home(ServerFixture fixture) {
        fixture.server.addUser("ann@crm.example", "secret1", "Ann", null);
        final Activity login = until(LoginActivity.class);
        ((FluEditText) login.findViewById(R.id.et_email)).setText("ann@crm.example");
        ((FluEditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.bn_login).performClick();
        final Intent[] home = new Intent[1];
        Screens.waitFor("Home after login", () -> (home[0] = Screens.next(login)) != null);
        return (HomeActivity) Screens.open(home[0]);
    }
}
