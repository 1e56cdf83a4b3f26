package com.beltarel.base.leads;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.entity.User;
import com.beltarel.base.entity.stage.LeadStatu;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.provider.tables.LeadStatuTable;
import com.beltarel.base.provider.tables.UserTable;

import org.robolectric.RuntimeEnvironment;

/** Rows the lead and tagging tests start from (statuses and users come from the pull sync). */
final class LeadData {
    static final int NEW = 1, CONTACTED = 2, NO_TARGET = 3;

    private LeadData() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The signed-in user (1, Ann) and a colleague (2, Bob), and the lead statuses the server sends. */
    static void seed() {
        Screens.signIn();
        com.beltarel.base.BaseApplication.setEditId(null); // a voice result left by an earlier test (static)
        ContentResolver resolver = context().getContentResolver();
        String[] names = {"New", "Contacted", "无目标"};
        for (int i = 0; i < names.length; i++) {
            LeadStatu statu = new LeadStatu();
            statu.setId(i + 1);
            statu.setName(names[i]);
            resolver.insert(LeadStatuTable.CONTENT_URI, LeadStatuTable.INSTANCE.toContentValues(statu));
        }
        User bob = new User();
        bob.setId(2);
        bob.setName("Bob");
        resolver.insert(UserTable.contentUri, UserTable.INSTANCE.toContentValues(bob));
    }

    /** A lead saved the way the edit screen saves it (base first, then the lead). */
    static Lead lead(String first, String last, int status, int owner, String city) {
        ContactProvider provider = new ContactProvider(context());
        ContactBase base = new ContactBase();
        base.setCity(city);
        base.setOwnerId(owner);
        base.setPhone("555-0100");
        provider.saveContactBase(base);
        Lead lead = new Lead();
        lead.setFirstName(first);
        lead.setLastName(last);
        lead.setStatuId(status);
        lead.setOwnerId(owner);
        lead.setBase(base);
        provider.saveLead(lead);
        return lead;
    }

    static int count(Uri uri, String where) {
        Cursor cursor = context().getContentResolver().query(uri, null, where, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
