/*
 * Converts Tag objects to and from rows of the tags table behind CONTENT_URI through the INSTANCE
 * singleton. Writing runs putEntityValues from EntityTable and then adds value and type. Reading
 * runs readEntity on the same object and then sets value and type from the current row.
 * createTableSql declares these two columns next to _id, id, sync_failed, create_at, update_at,
 * delete_flag and modified_flag.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.Tag;

public class TagTable extends EntityTable implements BaseColumns
{
    static final public Uri CONTENT_URI = Uri.parse("content://com.beltarel.base.provider/tags");
    static final public TagTable INSTANCE = new TagTable();

    public static final String VALUE = "value";
    public static final String TYPE = "type";

    @Override
    public String getTableName() {
        return "tags";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.tags";
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    public ContentValues toContentValues(Tag tag){
        ContentValues cv = new ContentValues();

        putEntityValues(cv, tag);

        cv.put(VALUE, tag.getValue());
        cv.put(TYPE, tag.getType());
        return cv;
    }

    public Tag fromCursor(Cursor cursor){
        return fromCursor(cursor, null);
    }

    /**
     * The cursor must be on a row and contain value and type, otherwise getColumnIndexOrThrow
     * throws. A passed tag is filled in place and returned.
     */
    public Tag fromCursor(Cursor cursor, Tag tag){
        if(tag == null) tag = new Tag();

        readEntity(cursor, tag);

        tag.setValue(cursor.getString(cursor.getColumnIndexOrThrow(VALUE)));
        tag.setType(cursor.getInt(cursor.getColumnIndexOrThrow(TYPE)));

        return tag;
    }

    /**
     * Casts without a check, so passing anything other than a Tag throws ClassCastException.
     */
    @Override
    public ContentValues toContentValues(Object object) {
        return toContentValues((Tag)object);
    }

    public Object convertFromCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    private TagTable(){}

    public static String createTableSql(){
        StringBuilder sb = new StringBuilder("create table ");
        sb.append("tags");
        sb.append(" (");
        sb.append("_id integer primary key autoincrement,");
        sb.append("id integer,");
        sb.append(VALUE).append(" text,");
        sb.append(TYPE).append(" integer,");
        sb.append("sync_failed").append(" integer,");
        sb.append("create_at").append(" long,");
        sb.append("update_at").append(" long,");
        sb.append("delete_flag").append(" integer,");
        sb.append("modified_flag").append(" integer");
        sb.append(")");
        return sb.toString();
    }
}
