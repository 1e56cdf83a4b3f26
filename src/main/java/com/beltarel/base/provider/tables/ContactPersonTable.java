/*
 * Maps contact person entities to and from rows of the contact_person table reached through
 * CONTENT_URI. Writing goes through toContentValues, which lets the EntityTable helper
 * putEntityValues fill its values before adding the name, title, base and company columns. Reading
 * goes through fromCursor, which calls readEntity first and then reads the same columns back from
 * the cursor's current row. Other classes use the shared INSTANCE, as the constructor is private.
 * createTableSql gives the statement that creates the columns both paths rely on.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.ContactPerson;

public class ContactPersonTable extends EntityTable implements BaseColumns
{
    static final public Uri CONTENT_URI = Uri.parse("content://com.beltarel.base.provider/contact_person");
    static final public ContactPersonTable INSTANCE = new ContactPersonTable();

    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String FULL_NAME = "full_name";
    public static final String TITLE = "title";
    public static final String BASE_ID = "base_id";
    public static final String COMPANY_ID = "company_id";

    @Override
    public String getTableName() {
        return "contact_person";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.item/vnd.base.contact_person";
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Every key put here must exist in the table built by createTableSql. ContentValues keeps one
     * value per key, so a key here that the base helper also writes would replace that earlier
     * value.
     */
    public ContentValues toContentValues(ContactPerson p){
        ContentValues cv = new ContentValues();

        putEntityValues(cv, p);

        cv.put(FIRST_NAME, p.getFirstName());
        cv.put(LAST_NAME, p.getLastName());
        cv.put(FULL_NAME, p.getName());
        cv.put(TITLE, p.getTitle());
        cv.put(BASE_ID, p.getBaseId());
        cv.put(COMPANY_ID, p.getCompanyId());

        return cv;
    }

    public ContactPerson fromCursor(Cursor cursor){
        return fromCursor(cursor, null);
    }

    /**
     * Fills p in place when one is passed, overwriting its fields, and otherwise fills a new
     * ContactPerson. The cursor must already sit on a row, and a column missing from its
     * projection makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public ContactPerson fromCursor(Cursor cursor, ContactPerson p){
        if(p == null){
            p = new ContactPerson();
        }

        readEntity(cursor, p);

        p.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow(FIRST_NAME)));
        p.setLastName(cursor.getString(cursor.getColumnIndexOrThrow(LAST_NAME)));
        p.setName(cursor.getString(cursor.getColumnIndexOrThrow(FULL_NAME)));
        p.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(TITLE)));

        p.setBaseId(cursor.getInt(cursor.getColumnIndexOrThrow(BASE_ID)));
        p.setCompanyId(cursor.getInt(cursor.getColumnIndexOrThrow(COMPANY_ID)));

        return p;
    }

    @Override
    public ContentValues toContentValues(Object object) {
        return toContentValues((ContactPerson)object);
    }

    public Object convertFromCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    private ContactPersonTable(){}

    public static String createTableSql(){
        StringBuilder sb = new StringBuilder("create table ");
        sb.append("contact_person");
        sb.append(" (");
        sb.append("_id integer primary key autoincrement,");
        sb.append("id integer,");
        sb.append(FIRST_NAME).append(" varchar(32),");
        sb.append(LAST_NAME).append(" varchar(32),");
        sb.append(FULL_NAME).append(" varchar(64),");
        sb.append(TITLE).append(" varchar(64),");
        sb.append(BASE_ID).append(" integer,");
        sb.append(COMPANY_ID).append(" integer,");
        sb.append("sync_failed").append(" integer,");
        sb.append("create_at").append(" long,");
        sb.append("update_at").append(" long,");
        sb.append("delete_flag").append(" integer,");
        sb.append("modified_flag").append(" integer");
        sb.append(")");
        return sb.toString();
    }
}
