/*
 * Maps DealContactMapping objects to and from rows of the deal_contact_map table for a content
 * provider. All callers share one INSTANCE. toContentValues calls the inherited putEntityValues
 * and then adds the user, deal and contact columns, with the main flag as 1 or 0. readEntity reads
 * the base columns through the EntityImpl overload and then reads the same columns back, turning
 * main into a boolean. Column names, including the camel-case dealId, must match between
 * createTableSql, the writer and the reader.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.logic.DealContactMapping;

public class DealContactMapTable extends EntityTable implements BaseColumns {
	
	/**
	 * Shared singleton; the private constructor stops any second instance.
	 */
	public final static DealContactMapTable INSTANCE = new DealContactMapTable();
    
    public static final Uri CONTENT_URI = Uri.parse(
    		"content://com.beltarel.base.provider/deal_contact_map" );
    
    /**
     * The cast throws ClassCastException unless a DealContactMapping is passed.
     */
    @Override
	public ContentValues toContentValues(Object entity) {
		return toContentValues((DealContactMapping) entity);
	}
	
	@Override
	public Object fromCursor(Cursor cursor) {
		return readEntity(cursor);
	}
	
	/**
     * Returns the SQL that creates the table.
     */
    public static String createTableSql() {
        // Unlike the other tables, the deal column here is named dealId. Every query and key that
        // touches it must use that exact spelling.
        String sql = "create table deal_contact_map ("
                + _ID + " integer primary key autoincrement,"
                + "id integer,"
                + "user_id integer,"
                + "dealId integer,"
                + "contact_id integer,"
                + "contact_type integer,"
                + "main integer,"
                + "sync_failed integer,"
                + "create_at long,"
                + "update_at long,"
                + "delete_flag integer,"
                + "modified_flag integer)";
        return sql;
    }

    private DealContactMapTable () {
        // private constructor.
    }
    
    @Override
	public String getTableName() {
		return "deal_contact_map";
	}

	@Override
	public String getContentType() {
		return "vnd.android.cursor.dir/vnd.base.deal_contact_map";
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}
	
    /**
     * The contact type comes from getContacType, the name used on the entity.
     */
    public ContentValues toContentValues(DealContactMapping entity){
    	ContentValues values = new ContentValues();
    	putEntityValues(values, entity);
    	values.put("user_id", entity.getUserId());
    	values.put("dealId",  entity.getDealId());
    	values.put("contact_id", entity.getContactId());
    	values.put("contact_type", entity.getContacType());
    	// SQLite has no boolean column type, so the flag is stored as the integer 1 for true and 0
    	// for false.
    	if(entity.isMain()){
    		values.put("main", 1);
    	}else{
    		values.put("main", 0);
    	}
    	return values;
    }
    
    public DealContactMapping readEntity(final Cursor cursor) {
    	return readEntity(cursor, null);
    };
    
    /**
     * Reuses the given entity when it is not null, otherwise creates one. It throws
     * IllegalArgumentException if the cursor lacks any column read here.
     */
    public DealContactMapping readEntity(final Cursor cursor, DealContactMapping entity) {
    	
    	if(entity == null){
    		entity = new DealContactMapping();
    	}
    	// The EntityImpl cast selects the base-class reader; without it the call would resolve to
    	// this method and recurse.
    	readEntity(cursor, (EntityImpl)entity);

    	
		entity.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
		entity.setDealId(cursor.getInt(cursor.getColumnIndexOrThrow("dealId")));
		entity.setContactId(cursor.getInt(cursor.getColumnIndexOrThrow("contact_id")));
		entity.setContacType(cursor.getInt(cursor.getColumnIndexOrThrow("contact_type")));
		// Any value of 1 or more reads as true. A stored 1 round-trips to true, and 0 or a
		// negative value gives false.
		if(cursor.getInt(cursor.getColumnIndexOrThrow("main")) >= 1){
			entity.setMain(true);
		}else{
			entity.setMain(false);
		}
		
		return entity;
    }

}
