/*
 * Converts Upload objects to and from rows of the uploads table behind CONTENT_URI through the
 * INSTANCE singleton. Writing calls putEntityValues and then adds the user id and the five file
 * columns. Reading calls readEntity and then fills the same fields from the cursor's current row.
 * createTableSql declares the same columns in a different order, which does not matter because
 * both conversion paths address columns by name.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.Upload;

public class UploadTable extends EntityTable implements BaseColumns
{
    static final public Uri CONTENT_URI = Uri.parse("content://com.beltarel.base.provider/uploads");
    static final public UploadTable INSTANCE = new UploadTable();

    public static final String USER_ID = "user_id";

    public static final String FILE_NAME = "file_name";
    public static final String FILE_TYPE = "file_type";
    public static final String FILE_SIZE = "file_size";
    public static final String FILE_URL = "file_url";
    public static final String FILE_URI = "file_uri";

    @Override
    public String getTableName() {
        return "uploads";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.uploads";
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Each key must name a column of the uploads table, or SQLite rejects the insert or update
     * that uses these values with a no-such-column error.
     */
    public ContentValues toContentValues(Upload upload){
        ContentValues cv = new ContentValues();

        putEntityValues(cv, upload);

        cv.put(USER_ID, upload.getUserId());
        cv.put(FILE_NAME, upload.getFileName());
        cv.put(FILE_TYPE, upload.getFileType());
        cv.put(FILE_SIZE, upload.getFileSize());
        cv.put(FILE_URL, upload.getFileUrl());
        cv.put(FILE_URI, upload.getFileUri());

        return cv;
    }

    public Upload fromCursor(Cursor cursor){
        return fromCursor(cursor, null);
    }

    /**
     * Reuses upload when one is given. The file size is read with getInt, so it comes back as a
     * Java int.
     */
    public Upload fromCursor(Cursor cursor, Upload upload){
        if(upload == null) upload = new Upload();

        readEntity(cursor, upload);

        upload.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow(USER_ID)));
        upload.setFileSize(cursor.getInt(cursor.getColumnIndexOrThrow(FILE_SIZE)));
        upload.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(FILE_NAME)));
        upload.setFileType(cursor.getString(cursor.getColumnIndexOrThrow(FILE_TYPE)));
        upload.setFileUrl(cursor.getString(cursor.getColumnIndexOrThrow(FILE_URL)));
        upload.setFileUri(cursor.getString(cursor.getColumnIndexOrThrow(FILE_URI)));

        return upload;
    }

    @Override
    public ContentValues toContentValues(Object object) {
        return toContentValues((Upload)object);
    }

    /**
     * Delegates with no target object, so each call returns a new Upload.
     */
    public Object convertFromCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    private UploadTable(){}

    /**
     * Only modified_flag, the last column, lacks a trailing comma, so a column added after it
     * needs a comma put before it.
     */
    public static String createTableSql(){
        StringBuilder sb = new StringBuilder("create table ");
        sb.append("uploads");
        sb.append(" (");
        sb.append("_id integer primary key autoincrement,");
        sb.append("id integer,");
        sb.append(FILE_NAME).append(" varchar(64),");
        sb.append(FILE_TYPE).append(" varchar(32),");
        sb.append(FILE_SIZE).append(" integer,");
        sb.append(FILE_URL).append(" varchar(255),");
        sb.append(FILE_URI).append(" varchar(255),");
        sb.append(USER_ID).append(" integer,");
        sb.append("sync_failed").append(" integer,");
        sb.append("create_at").append(" long,");
        sb.append("update_at").append(" long,");
        sb.append("delete_flag").append(" integer,");
        sb.append("modified_flag").append(" integer");
        sb.append(")");
        return sb.toString();
    }
}
