/*
 * Loads, in the background, the contacts linked to one deal as a flat list of DealContact rows:
 * each person or company row is followed by one row for each non-empty phone, mobile and email.
 * Persons and companies come from two content-resolver queries on DealContactMapTable's URI. Both
 * queries filter by dealId, skip deleted rows and read columns by position from personColumns or
 * companyColumns. loadEntries runs persons first, then companies, and rebuilds the list with
 * companies first when the first entry is not a main contact. onStartLoading always forces a fresh
 * load, so no earlier result is reused.
 */
package com.beltarel.base.ui.contacts.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.adapter.entity.DealContact;
import com.beltarel.base.provider.tables.DealContactMapTable;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DealContactListLoader extends AsyncTaskLoader<List> {
    private int dealId;

    public DealContactListLoader(Context context, int dealId) {
        super(context);
        this.dealId = dealId;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    public List loadEntries() {
        List entries = new ArrayList<DealContact>();
        loadPersons(entries);
        loadCompanies(entries);
        // companies go first unless the first entry is a main contact
        if (entries.size() > 0 && ((DealContact) entries.get(0)).getType() != 115) {
            // Clearing and re-running both queries hits each table a second time in this case.
            entries.clear();
                loadCompanies(entries);
            loadPersons(entries);
        }
        // An empty result becomes Collections.emptyList(), which is immutable.
        return entries.size() > 0 ? entries : Collections.emptyList();
    }

    private void loadCompanies(List entries) {
        Cursor cursor = null;
        try {
            // Rows come back with main rows first, then by company name. The dealId is joined into
            // the selection text, not passed as a selection argument.
            cursor = getContext().getContentResolver().query(
                    Uri.withAppendedPath(DealContactMapTable.CONTENT_URI, "contact_company"),
                    companyColumns,
                    "contact_company.delete_flag=0 and deal_contact_map.dealId=" + dealId, null,
                    "main desc,company_name ASC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    readRow(cursor, entries, false);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failed query is printed and swallowed, so entries keeps any rows added before the
            // failure.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Relies on both column arrays sharing positions 0 main, 1 id, 2 name, 3 phone, 4 mobile, 5
     * email. Each detail row carries its owner's id, with sequence 10 for a person and 11 for a
     * company. Returns the header entry, already in the list, so the caller can set more fields on
     * it.
     */
    private DealContact readRow(Cursor cursor, List entries, boolean isPerson) {
        DealContact contact = new DealContact();
        if (cursor.getInt(0) > 0) {
            contact.setType(115);
        } else {
            contact.setType(111);
        }
        contact.setPerson(isPerson);
        contact.setId(cursor.getInt(1));
        contact.setValue(cursor.getString(2));
        entries.add(contact);
        int detailSequence = isPerson ? 10 : 11;
        // Detail types 112, 113 and 114 follow the column order phone, mobile, email.
        addDetail(cursor.getString(3), entries, 112, contact.getId(), detailSequence);
        addDetail(cursor.getString(4), entries, 113, contact.getId(), detailSequence);
        addDetail(cursor.getString(5), entries, 114, contact.getId(), detailSequence);
        return contact;
    }

    private void addDetail(String detail, List entries, int type, int id, int sequence) {
        // Values that TextUtil.isEmptyOrNull rejects add no row at all.
        if (!TextUtil.isEmptyOrNull(detail)) {
            DealContact contact = new DealContact();
            contact.setType(type);
            contact.setValue(detail);
            contact.setId(id);
            contact.setSequence(sequence);
            entries.add(contact);
        }
    }

    private void loadPersons(List entries) {
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(
                    Uri.withAppendedPath(DealContactMapTable.CONTENT_URI, "contact_person"),
                    personColumns,
                    "contact_person.delete_flag=0 and deal_contact_map.dealId=" + dealId, null,
                    "main desc,contact_person.full_name ASC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The header is already in entries, so setting fields on the returned
                    // reference changes the listed entry.
                    DealContact contact = readRow(cursor, entries, true);
                    contact.setPerson(true);
                    // Column 6 exists only in personColumns, so only the person query can read it.
                    contact.setCompanyName(cursor.getString(6));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List loadInBackground() {
        return loadEntries();
    }

    private static String[] companyColumns = new String[]{ "deal_contact_map.main",
            "contact_company.id", "contact_company.company_name",
            "contact_base.phone", "contact_base.mobile", "contact_base.email"
    };
    /**
     * Same first six positions as companyColumns, plus the person's company name at position 6.
     */
    private static String[] personColumns = new String[]{ "deal_contact_map.main",
            "contact_person.id", "contact_person.full_name",
            "contact_base.phone", "contact_base.mobile", "contact_base.email",
            "contact_company.company_name",
    };

}
