/*
 * Stores CallAssosication objects in the "call_assosications" table, whose own columns are log_id,
 * entity_id, entity_type and user_id next to the shared entity columns. toValues and readRow pass
 * the shared columns to EntityTable's helpers and then handle these four. The Object-typed
 * overrides let the provider work with the table without knowing the model class. The table name
 * is spelled out separately in getTableName, contentUri, getContentType and createTableSql, so all
 * four must match.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.logic.CallAssosication;

public class CallAssociationTable extends EntityTable implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://com.beltarel.base.provider"
            + "/call_assosications");
    public static final CallAssociationTable INSTANCE = new CallAssociationTable();

    @Override
    public String getTableName() {
        return "call_assosications";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.call_assosications";
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public ContentValues toContentValues(Object value) {
        return toValues((CallAssosication) value);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readRow(cursor);
    }

    public static String createTableSql() {
        // CallLogTable._ID is the BaseColumns constant "_id", so this names this table's own key
        // column, the same name the other tables use.
        return "create table call_assosications ("
                + CallLogTable._ID + " integer primary key autoincrement,"
                + "id" + " integer,"
                + "log_id" + " integer,"
                + "entity_id" + " integer,"
                + "entity_type" + " integer,"
                + "user_id" + " integer,"
                + "sync_failed" + " integer,"
                + "create_at" + " long,"
                + "update_at" + " long,"
                + "delete_flag" + " integer,"
                + "modified_flag" + " integer" + ")";
    }

    private CallAssociationTable() {
    }

    public ContentValues toValues(CallAssosication callAssosication) {
        ContentValues values = new ContentValues();
        putEntityValues(values, callAssosication);
        // The model's getCallLogId value goes into the log_id column, and readRow maps it back
        // through setCallLogId.
        values.put("log_id", callAssosication.getCallLogId());
        values.put("entity_id", callAssosication.getEntityId());
        values.put("entity_type", callAssosication.getEntityType());
        values.put("user_id", callAssosication.getUserId());
        return values;
    }

    public CallAssosication readRow(Cursor cursor) {
        return readRow(cursor, null);
    }

    public CallAssosication readRow(Cursor cursor, CallAssosication callAssosication) {
        if (callAssosication == null) {
            callAssosication = new CallAssosication();
        }
        readEntity(cursor, callAssosication);
        callAssosication.setCallLogId(cursor.getInt(cursor.getColumnIndexOrThrow("log_id")));
        callAssosication.setEntityId(cursor.getInt(cursor.getColumnIndexOrThrow("entity_id")));
        callAssosication.setEntityType(cursor.getInt(cursor.getColumnIndexOrThrow("entity_type")));
        callAssosication.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
        return callAssosication;
    }
}
