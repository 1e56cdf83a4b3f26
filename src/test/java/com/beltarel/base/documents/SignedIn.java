package com.beltarel.base.documents;

import android.app.Activity;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.server.ServerFixture;

/** Test helper: the app's start up to Home, logging in on the stand-in server when it is given. */
final class SignedIn {
    private SignedIn() {
    }

    /** Launcher → Login form, signs in as a user the server knows → Home. */
    static HomeActivity home(ServerFixture fixture) {
        fixture.server.addUser("ann@crm.example", "secret1", "Ann", null);
        final Activity login = Screens.launchUntil(LoginActivity.class);
        ((FluEditText) login.findViewById(R.id.et_email)).setText("ann@crm.example");
        ((FluEditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.bn_login).performClick();
        return (HomeActivity) Screens.open(Screens.loggedIn(login));
    }
}
