/*
 * Maps CallLog objects to the "calls" table and back. Besides the shared entity columns from
 * EntityTable, each row carries called_id, called_type, call_status, duration, is_incoming,
 * outcome_id, phone_num, summary and user_id. toContentValues and fromCursor are the untyped entry
 * points the provider uses, and they forward to the typed toValues and readRow. A column added
 * here must therefore be added in createTableSql, toValues and readRow together.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.CallLog;

public class CallLogTable extends EntityTable implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://com.beltarel.base.provider"
            + "/calls");
    public static final CallLogTable INSTANCE = new CallLogTable();

    @Override
    public String getTableName() {
        return "calls";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.calls";
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public ContentValues toContentValues(Object value) {
        return toValues((CallLog) value);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readRow(cursor);
    }

    public static String createTableSql() {
        // SQLite does not enforce the declared varchar lengths for call_status and phone_num.
        // is_incoming is an integer column, so that value is stored and read back as an int
        // through getIsInComing and setIsInComing.
        return "create table calls ("
                + CallLogTable._ID + " integer primary key autoincrement,"
                + "id" + " integer,"
                + "called_id" + " integer,"
                + "called_type" + " integer,"
                + "call_status" + " varchar(64),"
                + "duration" + " integer,"
                + "is_incoming" + " integer,"
                + "outcome_id" + " integer,"
                + "phone_num" + " varchar(32),"
                + "summary" + " text,"
                + "user_id" + " integer,"
                + "sync_failed" + " integer,"
                + "create_at" + " long,"
                + "update_at" + " long,"
                + "delete_flag" + " integer,"
                + "modified_flag" + " integer" + ")";
    }

    private CallLogTable() {
    }

    public ContentValues toValues(CallLog callLog) {
        ContentValues values = new ContentValues();
        putEntityValues(values, callLog);
        values.put("called_id", callLog.getCalledId());
        values.put("called_type", callLog.getCalledType());
        values.put("call_status", callLog.getCallStatus());
        values.put("duration", callLog.getDuration());
        values.put("is_incoming", callLog.getIsInComing());
        values.put("outcome_id", callLog.getOutComeId());
        values.put("phone_num", callLog.getPhoneNum());
        values.put("summary", callLog.getSummary());
        values.put("user_id", callLog.getUserId());
        return values;
    }

    public CallLog readRow(Cursor cursor) {
        return readRow(cursor, null);
    }

    /**
     * readEntity runs first, so the shared columns are set before the call-specific ones. Every
     * read uses only the current cursor row, so the caller must already have moved the cursor onto
     * a row.
     */
    public CallLog readRow(Cursor cursor, CallLog callAssosication) {
        if (callAssosication == null) {
            callAssosication = new CallLog();
        }
        readEntity(cursor, callAssosication);
        callAssosication.setCalledId(cursor.getInt(cursor.getColumnIndexOrThrow("called_id")));
        callAssosication.setCalledType(cursor.getInt(cursor.getColumnIndexOrThrow("called_type")));
        callAssosication.setCallStatus(cursor.getString(cursor.getColumnIndexOrThrow("call_status")));
        callAssosication.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
        callAssosication.setIsInComing(cursor.getInt(cursor.getColumnIndexOrThrow("is_incoming")));
        callAssosication.setOutComeId(cursor.getInt(cursor.getColumnIndexOrThrow("outcome_id")));
        callAssosication.setPhoneNum(cursor.getString(cursor.getColumnIndexOrThrow("phone_num")));
        callAssosication.setSummary(cursor.getString(cursor.getColumnIndexOrThrow("summary")));
        callAssosication.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
        return callAssosication;
    }
}
