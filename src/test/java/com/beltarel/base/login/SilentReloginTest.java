package com.beltarel.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.base.ui.sync.UpdateReceiver;
import com.beltarel.base.util.device.AlarmManagerUtil;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.server.ServerFixture;
import com.beltarel.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Silent re-login: the token has expired on the server, the user taps sync in Home's left menu, the sync
 * is answered 401, and the app tries to log in again with the stored password; when that is refused it logs
 * out (the renewal that works: SyncJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SilentReloginTest {
    private ServerFixture fixture;
    private StandInServer.User ann;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        fixture = new ServerFixture();
        ann = fixture.server.addUser("ann@crm.example", "secret1", "Ann", "13800138000");
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /** Logs in, makes a local change for the push to send, lets the token expire and taps sync. */
    private void syncWithAnExpiredToken(String storedPassword) {
        HomeActivity home = LoginFlow.logIn("ann@crm.example", "secret1");
        AppPreferences.setUserPasswd(storedPassword);
        new ContactProvider(home).saveContactBase(new ContactBase());
        fixture.server.expireTokens(ann);
        shadowOf(app).clearBroadcastIntents();
        home.findViewById(R.id.sync_view).performClick();
        Screens.waitFor("the pull service started", LoginFlow::runServices);
    }

    /** Whether the periodic sync alarm (AlarmManagerUtil's, to UpdateReceiver) is set. */
    private boolean syncAlarmSet() {
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent target = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (target != null && target.getComponent() != null
                    && target.getComponent().getClassName().equals(UpdateReceiver.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void refusedLoginCancelsTheAlarmAndLogsOut() {
        // the periodic sync is on, as the settings' sync interval sets it
        AlarmManagerUtil.scheduleUpdate(app);
        assertTrue(syncAlarmSet());
        syncWithAnExpiredToken("stale-password");
        Screens.waitFor("the session cleared", () -> AppPreferences.getToken().isEmpty());
        Intent[] login = new Intent[1];
        Screens.waitFor("Login opened", () -> {
            LoginFlow.runServices();
            return (login[0] = Screens.started(LoginActivity.class)) != null;
        });

        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login[0].getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals("", AppPreferences.getToken());
        assertEquals(0, AccountManager.get(app).getAccountsByType(app.getString(R.string.ACCOUNT_TYPE)).length);
        assertFalse(syncAlarmSet());
    }
}
