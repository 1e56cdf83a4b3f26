/*
 * Maps DealStageChanged records, which note a deal's move from one stage to another, to and from
 * rows of the deal_stage_changed table. Callers share one INSTANCE. toContentValues calls the
 * inherited putEntityValues and then adds the user, deal, from/to ids and from/to stage names.
 * readEntity reads the base columns through the EntityImpl overload and then restores the same
 * fields. Both sides use the column names from createTableSql, so a rename must be made in all
 * three places.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.logic.DealStageChanged;

public class DealStageChangedTable extends EntityTable implements BaseColumns {
	
	/**
	 * Single shared instance; the constructor is private.
	 */
	public final static DealStageChangedTable INSTANCE = new DealStageChangedTable();
    
    public static final Uri CONTENT_URI = Uri.parse(
    		"content://com.beltarel.base.provider/deal_stage_changed" );
    
    @Override
	public ContentValues toContentValues(Object entity) {
		// The cast throws ClassCastException unless a DealStageChanged is passed.
		return toContentValues((DealStageChanged) entity);
	}
	
	@Override
	public Object fromCursor(Cursor cursor) {
		return readEntity(cursor);
	}

	/**
     * Returns the SQL that creates the table.
     */
    public static String createTableSql() {
        // Each move is stored twice over: as ids (from_id, to_id) and as stage names (from_stage,
        // to_stage). SQLite gives varchar(32) text affinity and does not enforce the 32-character
        // length.
        String sql = "create table deal_stage_changed ("
                + _ID + " integer primary key autoincrement,"
                + "id integer,"
                + "user_id integer,"
                + "deal_id integer,"
                + "from_stage varchar(32),"
                + "from_id integer,"
                + "to_stage varchar(32),"
                + "to_id integer,"
                + "sync_failed integer,"
                + "create_at long,"
                + "update_at long,"
                + "delete_flag integer,"
                + "modified_flag integer)";
        return sql;
    }

    private DealStageChangedTable () {
        // private constructor.
    }
    
    @Override
	public String getTableName() {
		return "deal_stage_changed";
	}

	@Override
	public String getContentType() {
		return "vnd.android.cursor.dir/vnd.base.deal_stage_changed";
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}
	
    /**
     * Runs after the base values are put, and adds both the id pair and the name pair, so a row
     * read back gets both forms.
     */
    public ContentValues toContentValues(DealStageChanged entity){
    	ContentValues values = new ContentValues();
    	putEntityValues(values, entity);
    	values.put("user_id", entity.getUserId());
    	values.put("deal_id",  entity.getDealId());
    	values.put("from_id", entity.getFromId());
    	values.put("to_id", entity.getToId());
    	values.put("from_stage", entity.getFromStage());
    	values.put("to_stage", entity.getToStage());
    	return values;
    }
    
    public DealStageChanged readEntity(final Cursor cursor) {
    	return readEntity(cursor, null);
    };
    
    /**
     * Fills the given entity, or a new one when it is null, from the current row. Every column
     * must be in the cursor's projection, or getColumnIndexOrThrow throws
     * IllegalArgumentException.
     */
    public DealStageChanged readEntity(final Cursor cursor, DealStageChanged entity) {
    	
    	if(entity == null){
    		entity = new DealStageChanged();
    	}
    	// The EntityImpl cast routes the call to the inherited reader instead of recursing into
    	// this overload.
    	readEntity(cursor, (EntityImpl)entity);

    	entity.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
		entity.setDealId(cursor.getInt(cursor.getColumnIndexOrThrow("deal_id")));
		entity.setFromId(cursor.getInt(cursor.getColumnIndexOrThrow("from_id")));
		entity.setToId(cursor.getInt(cursor.getColumnIndexOrThrow("to_id")));
		entity.setFromStage(cursor.getString(cursor.getColumnIndexOrThrow("from_stage")));
		entity.setToStage(cursor.getString(cursor.getColumnIndexOrThrow("to_stage")));
		
		return entity;
    }

}
