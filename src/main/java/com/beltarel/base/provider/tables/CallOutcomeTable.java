/*
 * Holds CallOutCome records in the "call_outcomes" table, which has only a name column besides the
 * shared entity columns. toValues and readRow combine EntityTable's putEntityValues and readEntity
 * with that one field. INSTANCE is the only way to get the table, because the constructor is
 * private.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.CallOutCome;

public class CallOutcomeTable extends EntityTable implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://com.beltarel.base.provider"
            + "/call_outcomes");
    public static final CallOutcomeTable INSTANCE = new CallOutcomeTable();

    @Override
    public String getTableName() {
        return "call_outcomes";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.call_outcomes";
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public ContentValues toContentValues(Object value) {
        // Casts to CallOutCome, so any other object type throws ClassCastException before anything
        // is written.
        return toValues((CallOutCome) value);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readRow(cursor);
    }

    public static String createTableSql() {
        return "create table call_outcomes ("
                + CallOutcomeTable._ID + " integer primary key autoincrement,"
                + "id" + " integer,"
                + "name" + " varchar(64),"
                + "sync_failed" + " integer,"
                + "create_at" + " long,"
                + "update_at" + " long,"
                + "delete_flag" + " integer,"
                + "modified_flag" + " integer" + ")";
    }

    private CallOutcomeTable() {
    }

    public ContentValues toValues(CallOutCome callOutCome) {
        ContentValues values = new ContentValues();
        putEntityValues(values, callOutCome);
        values.put("name", callOutCome.getName());
        return values;
    }

    public CallOutCome readRow(Cursor cursor) {
        return readRow(cursor, null);
    }

    /**
     * A non-null callOutCome is refilled and returned as the same instance, which lets a caller
     * reuse it across cursor rows; null returns a fresh object.
     */
    public CallOutCome readRow(Cursor cursor, CallOutCome callOutCome) {
        if (callOutCome == null) {
            callOutCome = new CallOutCome();
        }
        readEntity(cursor, callOutCome);
        callOutCome.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        return callOutCome;
    }
}
