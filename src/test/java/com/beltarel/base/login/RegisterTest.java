/*
 * Tests the sign-up path. setUp builds a server with no users, opens Login and taps sign-up, then
 * keeps the intent Login sent for RegisterActivity. register() opens Register from that intent.
 * fill() types the form and can accept the terms through their dialog. returnToLogin passes
 * Register's result code and data back to Login through the shadow, as the host would. Together
 * these cover a successful sign-up that ends on Home, a server that cannot be reached, the form's
 * own checks and leaving Register with nothing done.
 */
package com.beltarel.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.base.ui.login.RegisterActivity;
import com.beltarel.base.ui.widget.LoadingDialog;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.server.ServerFixture;
import com.beltarel.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up from the Login form's sign-up button: the Register form, its checks, and coming back. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private ServerFixture fixture;
    private LoginActivity login;
    /**
     * Kept so Register can be opened from it, and so receiveResult can match the result to the
     * request Login made with this intent.
     */
    private Intent toRegister;

    @Before
    public void setUp() {
        fixture = new ServerFixture();
        login = (LoginActivity) Screens.launchUntil(LoginActivity.class);
        login.findViewById(R.id.bn_signup).performClick();
        toRegister = LoginFlow.waitForStart(login, RegisterActivity.class);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private RegisterActivity register() {
        // The form-checks test calls this again for each bad form it tries.
        return (RegisterActivity) Screens.open(toRegister);
    }

    private RegisterActivity fill(String name, String email, String password, String confirm, boolean terms) {
        RegisterActivity register = register();
        LoginFlow.type(register, R.id.et_username, name);
        LoginFlow.type(register, R.id.et_email, email);
        // The phone is the same for every form; the success test checks that the server stored it.
        LoginFlow.type(register, R.id.et_phone, "13900139000");
        LoginFlow.type(register, R.id.et_password, password);
        LoginFlow.type(register, R.id.et_comfirm_password, confirm);
        if (terms) {
            // Tapping the terms control opens an AlertDialog; its agree box must be ticked and its
            // positive button pressed for the terms to count as accepted.
            register.findViewById(R.id.auth_terms).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((CheckBox) dialog.findViewById(R.id.agree_terms_ck)).setChecked(true);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Gives the dialog's click time to take effect before the form is submitted.
            Screens.idle(100);
        }
        return register;
    }

    /** Hands the Register screen's result back to Login, as the host does when Register finishes. */
    private void returnToLogin(RegisterActivity register) {
        // Register must already be finishing, so the result code and data read below are the ones
        // it set.
        assertTrue(register.isFinishing());
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
    }

    @Test
    public void newUserIsCreatedLoggedInAndTakenHome() {
        RegisterActivity register = fill("Bob", "bob@crm.example", "secret1", "secret1", true);
        register.findViewById(R.id.bn_create).performClick();
        // The sign-up request is asynchronous; Register finishes only once the server has
        // answered.
        Screens.waitFor("Register to finish", register::isFinishing);

        StandInServer.User bob = fixture.server.user("bob@crm.example");
        assertNotNull(bob);
        // The name field becomes the server user's first name.
        assertEquals("Bob", bob.firstName);
        assertEquals("13900139000", bob.phone);
        // The stored id is the new user's, so signing up also logs the user in.
        assertEquals(bob.id, AppPreferences.getUserId());
        assertFalse(AppPreferences.getToken().isEmpty());
        returnToLogin(register);
        // Once Login gets Register's result it goes on to start Home.
        assertNotNull(LoginFlow.waitForStart(login, HomeActivity.class));
    }

    @Test
    public void anUnreachableServerClosesTheProgressAndSaysSo() {
        RegisterActivity register = fill("Bob", "bob@crm.example", "secret1", "secret1", true);
        fixture.server.stop(); // its port now refuses the connection
        register.findViewById(R.id.bn_create).performClick();
        // The terms dialog was shown earlier, so the latest dialog right after the tap is the
        // progress opened for the request.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LoadingDialog);
        // The resource string is read so the comparison follows whatever text the app ships.
        String error = register.getString(R.string.network_error);
        Screens.waitFor("the network error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The progress is closed by the time the error toast shows.
        assertFalse(progress.isShowing());
        assertFalse(register.isFinishing());
    }

    @Test
    public void theFormsChecksStopItBeforeAnyRequest() {
        // Each row breaks exactly one rule: empty name, empty email, a three-letter password, a
        // confirmation that differs, and terms left unaccepted (an empty fifth column).
        String[][] bad = {
                {"", "bob@crm.example", "secret1", "secret1", "terms"},
                {"Bob", "", "secret1", "secret1", "terms"},
                {"Bob", "bob@crm.example", "abc", "abc", "terms"},
                {"Bob", "bob@crm.example", "secret1", "secret2", "terms"},
                {"Bob", "bob@crm.example", "secret1", "secret1", ""},
        };
        for (String[] form : bad) {
            // Any non-empty fifth column, here "terms", means the terms are accepted.
            RegisterActivity register = fill(form[0], form[1], form[2], form[3], !form[4].isEmpty());
            register.findViewById(R.id.bn_create).performClick();
            // Leaves time for a request to begin if the checks let one through.
            Screens.idle(500);
            Dialog shown = ShadowDialog.getLatestDialog();
            // Joining the row into the message names the form that failed; no progress dialog
            // means no request began.
            assertFalse(String.join("|", form), shown instanceof LoadingDialog);
            assertFalse(register.isFinishing());
        }
        // Only the last row lacks the terms, so the latest toast should be the tip asking to
        // accept them; register() here only supplies a context for the string.
        assertEquals(register().getString(R.string.agree_to_terms_click_tip), ShadowToast.getTextOfLatestToast());
        // No form reached the server, so it has no user with Bob's email.
        assertNull(fixture.server.user("bob@crm.example"));
    }

    @Test
    public void leavingRegisterWithoutAResultKeepsLoginOpen() {
        RegisterActivity register = register();
        // The toolbar's up button leaves Register without creating anything.
        shadowOf(register).clickMenuItem(android.R.id.home);
        returnToLogin(register);

        // A null next activity means Login started nothing when it received the result.
        assertNull(Screens.next(login));
        assertFalse(login.isFinishing());
    }
}
