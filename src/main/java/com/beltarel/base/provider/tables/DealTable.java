/*
 * Maps Deal objects to and from rows of the deals table and gives the content provider the table's
 * name, URI and MIME type. Callers share one INSTANCE. toContentValues calls the inherited
 * putEntityValues and then adds value, name, hot flag, stage, sources, loss reason, user, owner
 * and coordinates. readEntity reads the base columns through the EntityImpl overload and then
 * restores each field. The entity's name is kept in the deal_name column, and its lost reason in
 * loss_resson.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.EntityImpl;

public class DealTable extends EntityTable implements BaseColumns {
	
	/**
	 * Shared singleton; the private constructor means no second instance exists.
	 */
	public final static DealTable INSTANCE = new DealTable();
    
    public static final Uri CONTENT_URI = Uri.parse(
    		"content://com.beltarel.base.provider/deals" );
    
    @Override
	public ContentValues toContentValues(Object entity) {
		// The cast throws ClassCastException unless a Deal is passed.
		return toContentValues((Deal) entity);
	}
	
	@Override
	public Object fromCursor(Cursor cursor) {
		return readEntity(cursor);
	}
	
	/**
     * Returns the SQL that creates the table.
     */
    public static String createTableSql() {
        // latitude and longitude are declared double, which SQLite maps to REAL affinity. value is
        // an integer column, so the deal value is held as a whole number.
        String sql = "create table deals ("
                + _ID + " integer primary key autoincrement,"
                + "id integer,"
                + "value integer,"
                + "deal_name varchar(32),"
                + "hot integer,"
                + "stage_id integer,"
                + "loss_resson text,"
                + "source_id integer,"
                + "user_id integer,"
                + "owner_id integer,"
                + "latitude double,"
                + "longitude double,"
                + "other_source text,"
                + "sync_failed integer,"
                + "create_at long,"
                + "update_at long,"
                + "delete_flag integer,"
                + "modified_flag integer)";
        return sql;
    }

    private DealTable () {
        // private constructor.
    }
    
    @Override
	public String getTableName() {
		return "deals";
	}

	@Override
	public String getContentType() {
		return "vnd.android.cursor.dir/vnd.base.deals";
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}
	
    /**
     * The base values go in first, then the deal columns below. Each key must match a column in
     * createTableSql.
     */
    public ContentValues toContentValues(Deal entity){
    	ContentValues values = new ContentValues();
    	putEntityValues(values, entity);
    	
    	values.put("value",  entity.getValue());
    	// getName is stored under deal_name, not name; the reader uses the same key.
    	values.put("deal_name", entity.getName());
    	// Stored as 1 or 0 because SQLite has no boolean type.
    	if(entity.isHot()){
    		values.put("hot", 1);
    	}else{
    		values.put("hot", 0);
    	}
    	values.put("stage_id", entity.getStageId());
    	values.put("other_source", entity.getOtherSource());
    	// The key keeps the column's spelling, loss_resson, which the reader uses too.
    	values.put("loss_resson", entity.getLostResson());
    	values.put("source_id", entity.getSourceId());
    	values.put("user_id", entity.getUserId());
    	values.put("latitude", entity.getLatitude());
    	values.put("longitude", entity.getLongitude());
    	values.put("owner_id", entity.getOwnerId());
    	
    	return values;
    }
    
    public Deal readEntity(final Cursor cursor) {
    	return readEntity(cursor, null);
    };
    
    /**
     * Reuses the given entity or creates one when it is null. It throws IllegalArgumentException
     * if any column read here is missing from the cursor.
     */
    public Deal readEntity(final Cursor cursor, Deal entity) {
    	
    	if(entity == null){
    		entity = new Deal();
    	}
    	// The cast makes Java choose the EntityImpl overload; without it this method would call
    	// itself.
    	readEntity(cursor, (EntityImpl)entity);

    	entity.setValue(cursor.getInt(cursor.getColumnIndexOrThrow("value")));
    	entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("deal_name")));
		// Any positive value reads as hot: a stored 1 gives true, while 0 or a negative value
		// gives false.
		if(cursor.getInt(cursor.getColumnIndexOrThrow("hot")) > 0){
			entity.setHot(true);
		}else{
			entity.setHot(false);
		}
		entity.setOtherSource(cursor.getString(cursor.getColumnIndexOrThrow("other_source")));
		entity.setLostResson(cursor.getString(cursor.getColumnIndexOrThrow("loss_resson")));
		entity.setStageId(cursor.getInt(cursor.getColumnIndexOrThrow("stage_id")));
		entity.setSourceId(cursor.getInt(cursor.getColumnIndexOrThrow("source_id")));
		entity.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
		entity.setOwnerId(cursor.getInt(cursor.getColumnIndexOrThrow("owner_id")));
		// Read with getDouble to match the REAL affinity of the double columns, so fractional
		// coordinates survive the round trip.
		entity.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
		entity.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
		
		return entity;
    }

}
