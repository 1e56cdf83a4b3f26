/*
 * Drives the real start path through Screens.launchUntil. With no stored session, the launcher
 * chain ends on the login form; with a session stored before launch, it ends on Home. The second
 * test runs against a ServerFixture that is stopped in a finally block, so a failed assertion
 * still shuts it down.
 */
package com.beltarel.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.server.ServerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's start: launcher → Splash → Login form; with a stored session → Home with its left menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Kept for its callers: the loop is Screens.launchUntil. */
    public static Activity launchUntil(Class<?> wanted) {
        return Screens.launchUntil(wanted);
    }

    @Test
    public void splashOpensTheLoginForm() {
        // Throws if the chain of started activities ends before a LoginActivity appears.
        Activity login = launchUntil(LoginActivity.class);
        List<String> texts = Screens.texts(login.getWindow().getDecorView());
        // The login label must be among the visible texts, and both entry fields must exist in the
        // layout.
        assertTrue(texts.toString(), texts.contains(login.getString(R.string.login)));
        assertNotNull(login.findViewById(R.id.et_email));
        assertNotNull(login.findViewById(R.id.et_password));
    }

    @Test
    public void storedSessionGoesHomeWithTheLeftMenu() {
        // Created before the session is stored and the launch begins, so it is up for the whole
        // walk to Home.
        ServerFixture fixture = new ServerFixture();
        try {
            reachHomeWithTheLeftMenu();
        } finally {
            fixture.stop();
        }
    }

    private void reachHomeWithTheLeftMenu() {
        Screens.storeSession("token-1", 1, "ann@crm.example");
        HomeActivity home = (HomeActivity) launchUntil(HomeActivity.class);
        ListView menu = (ListView) home.findViewById(R.id.fragment_base_left_listview);
        assertNotNull(menu);
        List<String> rows = Screens.texts(menu);
        // The four menu labels are checked only for presence among the shown texts, not for their
        // order.
        for (int label : new int[] {R.string.main_left_menu_dashbord, R.string.main_left_menu_contacts,
                R.string.main_left_menu_deals, R.string.main_left_menu_tasks}) {
            assertTrue(rows.toString(), rows.contains(home.getString(label)));
        }
    }
}
