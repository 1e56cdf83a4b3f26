/*
 * Converts Tagging objects, holding a tagable id and type, a tag id and a user id, to and from
 * rows of the taggings table behind CONTENT_URI. The write path calls putEntityValues before the
 * four integer columns, and the read path calls readEntity before reading them. Other classes use
 * INSTANCE, as the constructor is private. createTableSql must keep declaring every column that
 * both paths name.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.logic.Tagging;

public class TaggingTable extends EntityTable implements BaseColumns
{
    static final public Uri CONTENT_URI = Uri.parse("content://com.beltarel.base.provider/taggings");
    static final public TaggingTable INSTANCE = new TaggingTable();

    public static final String TAGABLE_ID = "tagable_id";
    public static final String TAGABLE_TYPE = "tagable_type";
    public static final String TAG_ID = "tag_id";
    public static final String USER_ID = "user_id";

    @Override
    public String getTableName() {
        return "taggings";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.taggings";
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * The base values are put first. A later put with the same key would overwrite them, because
     * ContentValues holds one value per key.
     */
    public ContentValues toContentValues(Tagging tagging){
        ContentValues cv = new ContentValues();

        putEntityValues(cv, tagging);
        cv.put(TAGABLE_ID, tagging.getTagableId());
        cv.put(TAGABLE_TYPE, tagging.getTagableType());
        cv.put(TAG_ID, tagging.getTagId());
        cv.put(USER_ID, tagging.getUserId());

        return cv;
    }

    public Tagging fromCursor(Cursor cursor){
        return fromCursor(cursor, null);
    }

    /**
     * All four columns are read with getInt from the cursor's current row. A missing column throws
     * IllegalArgumentException from getColumnIndexOrThrow.
     */
    public Tagging fromCursor(Cursor cursor, Tagging tagging){
        if(tagging == null) tagging = new Tagging();

        readEntity(cursor, tagging);

        tagging.setTagableId(cursor.getInt(cursor.getColumnIndexOrThrow(TAGABLE_ID)));
        tagging.setTagableType(cursor.getInt(cursor.getColumnIndexOrThrow(TAGABLE_TYPE)));
        tagging.setTagId(cursor.getInt(cursor.getColumnIndexOrThrow(TAG_ID)));
        tagging.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow(USER_ID)));

        return tagging;
    }

    @Override
    public ContentValues toContentValues(Object object) {
        return toContentValues((Tagging)object);
    }

    public Object convertFromCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    private TaggingTable(){}

    /**
     * Adding a column means appending it here, with a trailing comma on all but the last entry,
     * and mapping it in both conversion methods. The table name literal must match getTableName.
     */
    public static String createTableSql(){
        StringBuilder sb = new StringBuilder("create table ");
        sb.append("taggings");
        sb.append(" (");
        sb.append("_id integer primary key autoincrement,");
        sb.append("id integer,");
        sb.append(TAGABLE_ID).append(" integer,");
        sb.append(TAGABLE_TYPE).append(" integer,");
        sb.append(TAG_ID).append(" integer,");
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
