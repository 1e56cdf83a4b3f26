package com.beltarel.base.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.provider.call.ContactProvider;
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
        Screens.storeSession("token-1", 1, "ann@crm.example");
        com.beltarel.base.entity.User user = new com.beltarel.base.entity.User();
        user.setId(1);
        user.setName("Ann");
        user.setEmail("ann@crm.example");
        com.beltarel.base.provider.call.ContactProvider2.instance.insertEntity(
                com.beltarel.base.provider.tables.UserTable.INSTANCE, user);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Activity activity = Screens.open(intent);
            Screens.idle(500);
            if (activity instanceof HomeActivity) {
                return (HomeActivity) activity;
            }
            intent = Screens.next(activity);
        }
        throw new AssertionError("never reached Home");
    }

    /** Home → left menu "Contacts" → the contact list page. */
    static ContactFragment contacts(HomeActivity home) {
        ListView menu = (ListView) home.findViewById(R.id.fragment_base_left_listview);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Screens.idle(500);
        return (ContactFragment) home.getSupportFragmentManager().findFragmentById(R.id.base_frame_left);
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

    /** A stored person (as a sync or an earlier edit leaves it), with a phone. */
    static ContactPerson person(String first, String last, String phone) {
        ContactProvider dao = new ContactProvider(RuntimeEnvironment.getApplication());
        ContactBase base = new ContactBase();
        base.setPhone(phone);
        base.setOwnerId(1);
        dao.insertContactBase(base);
        ContactPerson person = new ContactPerson();
        person.setFirstName(first);
        person.setLastName(last);
        person.setBase(base);
        person.setBaseId(base.getId());
        dao.insertContactPerson(person);
        person.set_id(com.beltarel.base.provider.call.ContactProvider2.instance.findPersonById(person.getId()).get_id());
        return person;
    }

    static ContactCompany company(String name) {
        ContactProvider dao = new ContactProvider(RuntimeEnvironment.getApplication());
        ContactBase base = new ContactBase();
        base.setOwnerId(1);
        dao.insertContactBase(base);
        ContactCompany company = new ContactCompany();
        company.setCompanyName(name);
        company.setBase(base);
        company.setBaseId(base.getId());
        dao.insertContactCompany(company);
        return company;
    }
}
