/*
 * Maps ContactCompany objects to the "contact_company" table, whose own columns are company_name
 * and base_id next to the shared entity columns. toValues writes those two and then calls
 * putEntityValues; readRow calls readEntity and then sets base_id and company_name, so both
 * directions cover the same columns. INSTANCE is the single shared object, as the constructor is
 * private.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.ContactCompany;

public class ContactCompanyTable extends EntityTable implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://com.beltarel.base.provider"
            + "/contact_company");
    public static final ContactCompanyTable INSTANCE = new ContactCompanyTable();

    @Override
    public String getTableName() {
        return "contact_company";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.contact_company";
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public ContentValues toContentValues(Object value) {
        // Casts to ContactCompany; any other type throws ClassCastException.
        return toValues((ContactCompany) value);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readRow(cursor);
    }

    public static String createTableSql() {
        return "create table contact_company ("
                + CallLogTable._ID + " integer primary key autoincrement,"
                + "id" + " integer,"
                + "company_name" + " varcharv(25),"
                + "base_id" + " integer,"
                + "sync_failed" + " integer,"
                + "create_at" + " long,"
                + "update_at" + " long,"
                + "delete_flag" + " integer,"
                + "modified_flag" + " integer" + ")";
    }

    private ContactCompanyTable() {}

    public ContentValues toValues(ContactCompany company) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("company_name", company.getCompanyName());
        // base_id is an integer column, and readRow reads it back with getInt into setBaseId.
        contentValues.put("base_id", company.getBaseId());
        putEntityValues(contentValues, company);
        return contentValues;
    }

    public ContactCompany readRow(Cursor cursor) {
        return readRow(cursor, null);
    }

    /**
     * A non-null company is refilled from the current cursor row and returned, so a loop can reuse
     * one object; null allocates a new ContactCompany.
     */
    public ContactCompany readRow(Cursor cursor, ContactCompany company) {
        if (company == null) {
            company = new ContactCompany();
        }
        readEntity(cursor, company);
        company.setBaseId(cursor.getInt(cursor.getColumnIndexOrThrow("base_id")));
        company.setCompanyName(cursor.getString(cursor.getColumnIndexOrThrow("company_name")));
        return company;
    }
}
