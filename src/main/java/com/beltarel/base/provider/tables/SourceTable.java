/*
 * Converts Source objects to and from rows of the source table behind CONTENT_URI, through the
 * INSTANCE singleton. toContentValues and fromCursor handle the same four columns that
 * createTableSql declares: the local _id, id, sync_failed and name. The base-class helpers
 * putEntityValues and readEntity are not called here.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.stage.Source;

public class SourceTable extends EntityTable implements BaseColumns
{
    static final public Uri CONTENT_URI = Uri.parse("content://com.beltarel.base.provider/source");
    static final public SourceTable INSTANCE = new SourceTable();

    public static final String NAME = "name";

    private SourceTable(){

    }

    @Override
    public String getTableName() {
        return "source";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.source";
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    public ContentValues toContentValues(Source s){
        ContentValues cv = new ContentValues();
        // The local _id is written only when positive. A new Source with _id 0 is inserted without
        // it and SQLite's autoincrement picks the row id, while a Source with _id 7 writes 7.
        if (s.get_id() > 0){
            cv.put(_ID, s.get_id());
        }
        cv.put("id", s.getId());
        cv.put("sync_failed", s.getSync_failed());
        cv.put(NAME, s.getName());
        return cv;
    }

    public Source fromCursor(Cursor cursor){
        return fromCursor(cursor, null);
    }

    public Source fromCursor(Cursor cursor, Source s){
        if(s == null){
            s = new Source();
        }
        s.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        s.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
        s.setSync_failed(cursor.getInt(cursor.getColumnIndexOrThrow("sync_failed")));
        // _id is read as well, so the cursor projection must include it or getColumnIndexOrThrow
        // throws.
        s.set_id(cursor.getInt(cursor.getColumnIndexOrThrow(_ID)));

        return s;
    }

    @Override
    public ContentValues toContentValues(Object object) {
        return toContentValues((Source)object);
    }

    public Object convertFromCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * For example, this builds "create table source(_id integer primary key autoincrement,id
     * integer,sync_failed integer,name varchar(32))"; every column but the last ends with a comma.
     */
    public static String createTableSql(){
        StringBuilder sb = new StringBuilder("create table ");
        sb.append("source").append("(");
        sb.append(_ID).append(" integer primary key autoincrement,");
        sb.append("id").append(" integer,");
        sb.append("sync_failed").append(" integer,");
        sb.append(NAME).append(" varchar(32)");
        sb.append(")");
        return sb.toString();
    }

}
