/*
 * Covers the Login form's two other ways in, with Ann added to the server and Login opened before
 * each test. The SMS test types Ann's phone number with spaces into the email field and taps the
 * tips link to ask for a password. It reads the one-time password the server issued for that
 * number without its spaces, logs in with it, and checks that Home starts as Ann and that the code
 * is used up. The recovery test taps the reset link and checks that the WebView of the screen it
 * opens loads the server's recovery page.
 */
package com.beltarel.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.base.ui.login.RecoverFragmentActivity;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.server.ServerFixture;
import com.beltarel.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Login form's other two ways in: a password sent by SMS, and the forgot-password page. */
@RunWith(RobolectricTestRunner.class)
public class SmsAndRecoverTest {
    private ServerFixture fixture;
    private StandInServer.User ann;
    private LoginActivity login;

    @Before
    public void setUp() {
        fixture = new ServerFixture();
        ann = fixture.server.addUser("ann@crm.example", "secret1", "Ann", "13800138000");
        login = (LoginActivity) Screens.launchUntil(LoginActivity.class);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void smsPasswordLogsInOnce() {
        // The number is typed with spaces, yet the server's code is looked up below under the
        // digits alone.
        LoginFlow.type(login, R.id.et_email, "138 0013 8000");
        login.findViewById(R.id.tv_tips).performClick();
        // The request is asynchronous; the toast shows the server's answer once it arrives.
        Screens.waitFor("the server's answer", () -> "Password sent".equals(ShadowToast.getTextOfLatestToast()));
        // Non-null means the server has a code waiting for this number.
        String code = fixture.server.oneTimePassword("13800138000");
        assertNotNull(code);

        LoginFlow.type(login, R.id.et_password, code);
        login.findViewById(R.id.bn_login).performClick();
        assertNotNull(LoginFlow.waitForStart(login, HomeActivity.class));
        assertEquals(ann.id, AppPreferences.getUserId());
        assertTrue(AppPreferences.getToken().length() > 0);
        // After one successful login the server no longer holds the code, so it cannot be used
        // twice.
        assertNull(fixture.server.oneTimePassword("13800138000"));
    }

    @Test
    public void forgotPasswordLoadsTheServersPage() {
        login.findViewById(R.id.auth_reset).performClick();
        Activity recover = Screens.open(LoginFlow.waitForStart(login, RecoverFragmentActivity.class));
        WebView web = (WebView) recover.findViewById(R.id.recover_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The expected address is built from the fixture's port, so the page must come from the
        // app's configured server.
        assertEquals("http://127.0.0.1:" + fixture.server.port() + "/reset/recover/", url);
    }
}
