/*
 * Drives the Login form under Robolectric against a StandInServer that setUp builds holding only
 * Ann and tearDown stops. The success test types Ann's email and password, ticks the
 * remember-password box and taps login. It then checks every trace the login should leave: a token
 * the server accepts, Ann's id, name and password in AppPreferences, one user row, one account and
 * an alarm-registering broadcast. The refusal test types a wrong password and checks that the
 * server's message appears as a toast, that no token is stored and that Login neither finishes nor
 * starts another screen.
 */
package com.beltarel.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.User;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.UserTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.server.ServerFixture;
import com.beltarel.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Log in from the Login form the launcher reaches, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A new fixture per test, so each test's server knows only the user its own setUp adds.
     */
    private ServerFixture fixture;
    private StandInServer.User ann;

    @Before
    public void setUp() {
        fixture = new ServerFixture();
        // The password the success test types; the refusal test types "secret2" to be refused.
        ann = fixture.server.addUser("ann@crm.example", "secret1", "Ann", "13800138000");
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensHome() throws Exception {
        LoginActivity login = (LoginActivity) Screens.launchUntil(LoginActivity.class);
        LoginFlow.type(login, R.id.et_email, "ann@crm.example");
        LoginFlow.type(login, R.id.et_password, "secret1");
        ((CheckBox) login.findViewById(R.id.auth_save_password)).setChecked(true);
        login.findViewById(R.id.bn_login).performClick();
        // Only the intent Login started is taken here; Home itself is opened at the end of the
        // test.
        Intent home = LoginFlow.waitForStart(login, HomeActivity.class);

        // the token is the answer's detail, and the server takes it on its token-checked paths
        String token = AppPreferences.getToken();
        // The request goes straight to the server rather than through the app, so the 200 below
        // shows the server accepts the token the app stored.
        HttpURLConnection sync = (HttpURLConnection) new URL("http://127.0.0.1:" + fixture.server.port()
                + "/sync/source/?since=1977-01-01T01:01:00").openConnection();
        sync.setRequestProperty("Authorization", "Token " + token);
        assertEquals(200, sync.getResponseCode());
        assertEquals(ann.id, AppPreferences.getUserId());
        assertEquals("Ann", AppPreferences.getUserName());
        // The password is kept because the remember-password box was ticked before login.
        assertEquals("secret1", AppPreferences.getUserPasswd());

        // With no selection the query returns the whole user table, so a size of one means login
        // wrote Ann's row and nothing else.
        List<?> users = ContactProvider2.instance.queryList(UserTable.INSTANCE, null, null);
        assertEquals(1, users.size());
        User row = (User) users.get(0);
        assertEquals("Ann", row.getName());
        assertEquals("ann@crm.example", row.getEmail());
        assertEquals("13800138000", row.getPhoneNum());

        Application app = RuntimeEnvironment.getApplication();
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.ACCOUNT_TYPE));
        assertEquals(1, accounts.length);
        assertEquals("ann@crm.example", accounts[0].name);
        boolean alarm = false;
        // Any one matching action among all recorded broadcasts sets the flag, whatever order they
        // were sent in.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            alarm |= "start_register_alarm".equals(sent.getAction());
        }
        assertTrue(alarm);
        // Login finishes itself once it has started Home, so Back cannot return to the form.
        assertTrue(login.isFinishing());
        assertTrue(Screens.open(home) instanceof HomeActivity);
    }

    @Test
    public void wrongPasswordShowsTheServersDetailAndStoresNoToken() {
        LoginActivity login = (LoginActivity) Screens.launchUntil(LoginActivity.class);
        LoginFlow.type(login, R.id.et_email, "ann@crm.example");
        LoginFlow.type(login, R.id.et_password, "secret2");
        login.findViewById(R.id.bn_login).performClick();
        // The login answer arrives asynchronously, so this polls until the latest toast shows the
        // server's refusal text.
        Screens.waitFor("the refusal", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("", AppPreferences.getToken());
        // A null next activity means the refused login started nothing.
        assertNull(Screens.next(login));
        assertFalse(login.isFinishing());
    }
}
