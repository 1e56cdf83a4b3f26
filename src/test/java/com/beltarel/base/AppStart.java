package com.beltarel.base;

import android.app.Activity;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host (not a test: it asserts nothing; surefire's default names leave it out).
 * It builds the launcher activity the manifest names, follows each activity started, and prints every
 * screen reached with its texts. Run it as the README says; -Dstart.token=T stores a signed-in
 * session (token, user 1, name from -Dstart.user) first. Server addresses go to 127.0.0.1 (the OSS host's
 * https port 443 to 8000) unless -Dbase.server says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        if (System.getProperty(AppConstants.SERVER_SETTING) == null) {
            // the addresses the code names go to this machine (the README's stand-in server; the OSS host's https
            // port to its port 8000)
            System.setProperty(AppConstants.SERVER_SETTING, "127.0.0.1;443=8000");
        }
        String token = System.getProperty("start.token");
        if (token != null) {
            Screens.storeSession(token, 1, System.getProperty("start.user", "demo@crm.example"));
        }
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (int screens = 0; intent != null && screens < 10; screens++) {
            Activity activity = Screens.open(intent);
            Screens.idle(1000);
            System.out.println("== " + activity.getClass().getName()
                    + (activity.getTitle() != null ? " \"" + activity.getTitle() + "\"" : ""));
            for (String text : Screens.texts(activity.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
            intent = Screens.next(activity);
        }
    }
}
