package com.beltarel.base.home;

import com.beltarel.base.Screens;
import com.beltarel.base.ui.HomeActivity;

/** Test helper: the app's start with a stored session, following each started activity until Home. */
final class Home {
    private Home() {
    }

    static HomeActivity launch(String token) {
        Screens.storeSession(token, 1, "ann@crm.example");
        return (HomeActivity) Screens.launchUntil(HomeActivity.class);
    }
}
