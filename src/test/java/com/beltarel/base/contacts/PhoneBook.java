/*
 * A ContentProvider registered under the contacts authority that keeps raw_contacts and data
 * tables in a private in-memory SQLite database. Tests create it through install, seed it with
 * add, and check it with rawCount and linked, while the app reaches the same tables through query,
 * insert, update and delete. Reads of data go through the view v, which pairs each data row with
 * its raw contact's structured-name data1 as display_name. A path ending in phones limits the rows
 * to phone numbers.
 */
package com.beltarel.base.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Test data: the phone's address book ("com.android.contacts"), which Robolectric does not have. It keeps
 * raw_contacts and data rows in an in-memory database and serves the URIs the app uses: raw_contacts,
 * data, data/#, data/phones (with display_name and name_raw_contact_id).
 */
public class PhoneBook extends ContentProvider {
    /**
     * Mimetypes of the name and phone rows; add writes them, and the view and the phones filter
     * read them.
     */
    static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    /**
     * Mimetype of the row that ties a raw contact to a CRM record: linked matches data1 against
     * the record id and data4 against its type.
     */
    static final String LINK = "vnd.android.cursor.item/vnd.base.contact_person";
    private SQLiteDatabase db;

    /** Registers a fresh, empty address book for the current test. */
    public static PhoneBook install() {
        // Robolectric creates a new instance and calls onCreate, so each call gets a new, empty
        // database.
        return Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lives only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table raw_contacts (_id integer primary key autoincrement, account_name text,"
                + " account_type text, sourceid text, dirty integer, deleted integer default 0)");
        db.execSQL("create table data (_id integer primary key autoincrement, raw_contact_id integer,"
                + " mimetype text, data1 text, data2 text, data3 text, data4 text, data5 text)");
        // display_name comes from a subquery on the same raw contact's name row, so it is null for
        // a contact without one; name_raw_contact_id simply repeats raw_contact_id.
        db.execSQL("create view v as select d.*, (select n.data1 from data n where n.raw_contact_id = d.raw_contact_id"
                + " and n.mimetype = '" + NAME + "') as display_name, d.raw_contact_id as name_raw_contact_id from data d");
        return true;
    }

    /** Adds a phone contact with a family/given name and numbers; returns its raw contact id. */
    public long add(String family, String given, String... numbers) {
        ContentValues values = new ContentValues();
        values.put("account_type", "phone");
        long raw = db.insert("raw_contacts", null, values);
        values.clear();
        values.put("raw_contact_id", raw);
        values.put("mimetype", NAME);
        // data1 holds the family name, then the given name, trimmed: add("Baker", "Ann") stores
        // "Baker Ann", and an empty given name leaves just "Baker".
        values.put("data1", (family + " " + given).trim());
        values.put("data2", given);
        values.put("data3", family);
        db.insert("data", null, values);
        // Each number becomes its own phone row of type mobile; with no numbers, only the name row
        // is written.
        for (String number : numbers) {
            values.clear();
            values.put("raw_contact_id", raw);
            values.put("mimetype", PHONE);
            values.put("data1", number);
            values.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            db.insert("data", null, values);
        }
        return raw;
    }

    /** Number of raw contacts. */
    public int rawCount() {
        return count("raw_contacts", null);
    }

    /** The non-empty data1 values of the given kind of the raw contacts linked to CRM record id/type. */
    public String linked(int id, int type, String mimetype) {
        // The inner select finds raw contacts that hold a LINK row for this id and type; the outer
        // one joins their non-empty values of the requested mimetype with commas, so linked(ann,
        // 10, PHONE) gives "5550101" when there is one number.
        Cursor c = db.rawQuery("select group_concat(data1, ',') from data where mimetype = ? and data1 <> '' and raw_contact_id in"
                + " (select raw_contact_id from data where mimetype = ? and data1 = ? and data4 = ?)",
                new String[] {mimetype, LINK, String.valueOf(id), String.valueOf(type)});
        try {
            // group_concat over no rows still yields one row holding NULL, so the result is null
            // when nothing is linked.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private int count(String table, String where) {
        Cursor c = db.rawQuery("select count(*) from " + table + (where == null ? "" : " where " + where), null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String where = selection;
        // Only a path of two or more segments ending in phones, such as data/phones, adds the
        // phone mimetype filter; the caller's selection is wrapped in parentheses so that its OR
        // terms stay inside the AND.
        if (uri.getPathSegments().size() > 1 && "phones".equals(uri.getLastPathSegment())) {
            where = "mimetype = '" + PHONE + "'" + (selection == null ? "" : " and (" + selection + ")");
        }
        // raw_contacts is read directly; every other first segment reads the view, so data, data/#
        // and data/phones all see display_name.
        return db.query(uri.getPathSegments().get(0).equals("raw_contacts") ? "raw_contacts" : "v",
                projection, where, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The first path segment names the table that is written to.
        String table = uri.getPathSegments().get(0);
        long id = db.insert(table, null, values);
        // The query part is dropped before the new id is appended, giving a URI such as
        // raw_contacts/3.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Only the row whose _id is the URI's trailing id is changed; the selection and args are
        // not applied.
        return db.update(uri.getPathSegments().get(0), values, "_id=" + ContentUris.parseId(uri), null);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The URI's id is taken as a raw contact id: its data rows are deleted first, then the raw
        // contact itself, and the count of deleted raw contacts is returned.
        long id = ContentUris.parseId(uri);
        db.delete("data", "raw_contact_id=" + id, null);
        return db.delete("raw_contacts", "_id=" + id, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
