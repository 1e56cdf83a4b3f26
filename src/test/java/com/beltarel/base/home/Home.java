package com.beltarel.base.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.beltarel.base.Screens;
import com.beltarel.base.ui.HomeActivity;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the app's start with a stored session, following each started activity until Home. */
final class Home {
    private Home() {
    }

    static HomeActivity launch(String token) {
        Screens.storeSession(token, 1, "ann@crm.example");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (true) {
            Activity activity = Screens.open(intent);
            Screens.idle(500);
            if (activity instanceof HomeActivity) {
                return (HomeActivity) activity;
            }
            intent = Screens.next(activity);
        }
    }
}
