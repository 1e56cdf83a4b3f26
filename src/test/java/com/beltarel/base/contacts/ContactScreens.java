package com.beltarel.base.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.beltarel.base.Screens;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.contacts.ContactFragment;
import com.beltarel.base.ui.widget.FluEditText;

import org.robolectric.RuntimeEnvironment;

/** Test helper for the contacts tests: the app's start up to the contact list, form typing, row counts. */
final class ContactScreens {
    private ContactScreens() {
    }

    /** Stored session (with the user row a login writes) → launcher → Home. */
    static HomeActivity home() {
        Screens.signIn();
        return (HomeActivity) Screens.launchUntil(HomeActivity.class);
    }

    /** Home → left menu "Contacts" → the contact list page. */
    static ContactFragment contacts(HomeActivity home) {
        return (ContactFragment) Screens.leftMenu(home, 1);
    }

    /** Home → Contacts → taps the row showing the name → the detail screen. */
    static Activity detail(HomeActivity home, String name) {
        ContactFragment page = contacts(home);
        ListView list = page.getListView();
        Screens.waitFor(name + " in the list", () -> {
            Screens.idle(100);
            return Screens.texts(list).contains(name);
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(name)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                break;
            }
        }
        Activity detail = Screens.open(Screens.next(home));
        Screens.waitFor("the detail", () -> Screens.texts(detail.getWindow().getDecorView()).contains(name));
        Screens.idle(300);
        return detail;
    }

    static void type(Activity activity, int id, String text) {
        ((FluEditText) activity.findViewById(id)).setVoiceText(text);
    }

    static int count(Uri uri, String where) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
