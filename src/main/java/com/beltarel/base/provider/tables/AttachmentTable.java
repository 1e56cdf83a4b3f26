/*
 * Converts Attachment entities to ContentValues and back for the "attachments" table, and exposes
 * the table name, content URI and MIME type through the EntityTable contract used by the provider.
 * The base class writes the shared columns (_id, id, timestamps, sync and flag columns) in
 * putEntityValues and reads them in readEntity; this class adds only user_id, upload_id,
 * attachable_id and attachable_type. createTableSql must declare every column readRow asks for,
 * because getColumnIndexOrThrow throws when a column is missing from the cursor.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.Attachment;

/**
 * 附件表格
 */
public class AttachmentTable extends EntityTable implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://com.beltarel.base.provider"
            + "/attachments");
    public static final AttachmentTable INSTANCE = new AttachmentTable();

    @Override
    public String getTableName() {
        return "attachments";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.attachments";
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public ContentValues toContentValues(Object value) {
        return toValues((Attachment) value);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readRow(cursor);
    }

    public static String createTableSql() {
        // _ID is the BaseColumns constant "_id", the autoincrement key that readEntity reads and
        // that putEntityValues writes only when it is above zero.
        return "create table attachments ("
                + AttachmentTable._ID + " integer primary key autoincrement,"
                + "id" + " integer,"
                + "upload_id" + " integer,"
                + "attachable_id" + " integer,"
                + "attachable_type" + " integer,"
                + "user_id" + " integer,"
                + "sync_failed" + " integer,"
                + "create_at" + " long,"
                + "update_at" + " long,"
                + "delete_flag" + " integer,"
                + "modified_flag" + " integer" + ")";
    }

    private AttachmentTable() {
    }

    public ContentValues toValues(Attachment attachment) {
        ContentValues values = new ContentValues();
        putEntityValues(values, attachment);
        values.put("user_id", attachment.getUserId());
        values.put("upload_id", attachment.getUploadId());
        values.put("attachable_id", attachment.getAttachableId());
        values.put("attachable_type", attachment.getAttachableType());
        return values;
    }

    public Attachment readRow(Cursor cursor) {
        return readRow(cursor, null);
    }

    /**
     * Reads the row the cursor is positioned on. Passing an existing Attachment refills it in
     * place, so one instance can be reused while iterating; null makes a new one.
     */
    public Attachment readRow(Cursor cursor, Attachment attachment) {
        if (attachment == null) {
            attachment = new Attachment();
        }
        readEntity(cursor, attachment);
        attachment.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
        attachment.setUploadId(cursor.getInt(cursor.getColumnIndexOrThrow("upload_id")));
        attachment.setAttachableId(cursor.getInt(cursor.getColumnIndexOrThrow("attachable_id")));
        attachment.setAttachableType(cursor.getInt(cursor.getColumnIndexOrThrow("attachable_type")));
        return attachment;
    }
}
