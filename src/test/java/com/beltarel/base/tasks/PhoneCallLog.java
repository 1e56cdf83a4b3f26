package com.beltarel.base.tasks;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's call log (authority "call_log"), which Robolectric has no provider for: the calls the
 * phone made or took, newest first, with the columns the app reads. Inserting a call notifies
 * observers as the platform log does.
 */
public class PhoneCallLog extends ContentProvider {
    private static final String[] COLUMNS = {CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.NUMBER, CallLog.Calls.TYPE};
    private final List<Object[]> calls = new ArrayList<Object[]>();

    private static long lastDate;

    /** A finished call: type 1 incoming, 2 outgoing; duration in seconds. Each call has its own time. */
    static void add(String number, int type, long seconds) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, seconds);
        lastDate = Math.max(System.currentTimeMillis(), lastDate + 1);
        values.put(CallLog.Calls.DATE, lastDate);
        TaskData.context().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (int i = calls.size() - 1; i >= 0; i--) {
            cursor.addRow(calls.get(i));
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Object[] row = new Object[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            row[i] = values.get(COLUMNS[i]);
        }
        calls.add(row);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return Uri.withAppendedPath(uri, String.valueOf(calls.size()));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
