/*
 * Converts Stage objects to and from rows of the stages table behind CONTENT_URI via the INSTANCE
 * singleton. toContentValues writes id, name, code, sync_failed and ordinal, fromCursor reads the
 * same five columns back from the current cursor row, and createTableSql declares them. The table
 * has no _id column: id itself is the primary key. The EntityTable helpers are not called.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.stage.Stage;

public class StageTable extends EntityTable implements BaseColumns
{
    static final public Uri CONTENT_URI = Uri.parse("content://com.beltarel.base.provider/stages");
    static final public StageTable INSTANCE = new StageTable();

    public static final String COL_CODE = "code";
    public static final String COL_NAME = "name";
    public static final String COL_ORDINAL = "ordinal";

    private StageTable(){

    }

    @Override
    public String getTableName() {
        return "stages";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.stages";
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * id is always written, so inserting a Stage whose id is already present hits the primary key
     * constraint unless the insert asks for a conflict strategy. Two new Stages that both carry id
     * 0 would collide the same way.
     */
    public ContentValues toContentValues(Stage stage){
        ContentValues cv = new ContentValues();
        cv.put("id", stage.getId());
        cv.put(COL_NAME, stage.getName());
        cv.put(COL_CODE, stage.getCode());
        cv.put("sync_failed", stage.getSync_failed());
        cv.put(COL_ORDINAL, stage.getOrdinal());
        return cv;
    }

    public Stage fromCursor(Cursor cursor){
        return fromCursor(cursor, null);
    }

    /**
     * Reuses stage when one is given, overwriting all five fields. A column absent from the
     * projection makes getColumnIndexOrThrow throw.
     */
    public Stage fromCursor(Cursor cursor, Stage stage){
        if(stage == null){
            stage = new Stage();
        }
        stage.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        stage.setName(cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME)));
        stage.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COL_CODE)));
        stage.setSync_failed(cursor.getInt(cursor.getColumnIndexOrThrow("sync_failed")));
        stage.setOrdinal(cursor.getInt(cursor.getColumnIndexOrThrow(COL_ORDINAL)));
        return stage;
    }

    @Override
    public ContentValues toContentValues(Object object) {
        return toContentValues((Stage)object);
    }

    public Object convertFromCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    public static String createTableSql(){
        StringBuilder sb = new StringBuilder("create table ");
        sb.append("stages").append("(");
        sb.append("id").append(" integer primary key,");
        sb.append(COL_CODE).append(" varchar(32),");
        sb.append(COL_ORDINAL).append(" integer,");
        sb.append("sync_failed").append(" integer,");
        sb.append(COL_NAME).append(" varchar(32)");
        sb.append(")");
        return sb.toString();
    }

}
