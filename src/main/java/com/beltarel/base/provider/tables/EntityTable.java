/*
 * Defines the contract each table class here implements: table name, content URI, MIME type and
 * untyped conversion between objects and rows. It also supplies helpers for the columns that
 * entity-backed tables share. Subclasses call putEntityValues from toValues and readEntity from
 * readRow, so those shared columns are handled in one place.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.EntityImpl;

/**
 * 表格基类，负责实体公共列的读写
 */
public abstract class EntityTable implements BaseColumns {
    public abstract String getTableName();

    public abstract String getContentType();

    public abstract Uri getContentUri();

    public abstract ContentValues toContentValues(Object value);

    public abstract Object fromCursor(Cursor c);

    public ContentValues putEntityValues(ContentValues values, EntityImpl impl) {
        // _id is put only when it is above zero. An unsaved entity with _id 0 leaves the key out,
        // so SQLite assigns the next autoincrement value, while one with _id 7 keeps 7.
        if (impl.get_id() > 0)
            values.put("_id", impl.get_id());
        values.put("id", impl.getId());
        values.put("create_at", impl.getCreate_time());
        values.put("update_at", impl.getUpdate_time());
        values.put("sync_failed", impl.getSync_failed());
        values.put("delete_flag", impl.getDelete_flag());
        values.put("modified_flag", impl.getModified_flag());
        return values;
    }

    public void readEntity(Cursor cursor, EntityImpl impl) {
        impl.set_id(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        impl.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        impl.setCreate_time(cursor.getLong(cursor.getColumnIndexOrThrow("create_at")));
        impl.setUpdate_time(cursor.getLong(cursor.getColumnIndexOrThrow("update_at")));
        impl.setSync_failed(cursor.getInt(cursor.getColumnIndexOrThrow("sync_failed")));
        impl.setDelete_flag(cursor.getInt(cursor.getColumnIndexOrThrow("delete_flag")));
        impl.setModified_flag(cursor.getInt(cursor.getColumnIndexOrThrow("modified_flag")));
    }
}
