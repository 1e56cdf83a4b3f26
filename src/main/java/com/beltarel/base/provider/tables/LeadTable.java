/*
 * Maps Lead objects to and from rows of the leads table for the content provider. Callers share
 * one INSTANCE. toContentValues calls the inherited putEntityValues and then adds the name parts,
 * full name, company, title, base and status ids, value, owner and user. readEntity reads the base
 * columns through the EntityImpl overload and then restores every one of those fields. The full
 * name is kept in the name column, and statu_id links a row to the lead_status table by convention
 * only, since no foreign key is declared.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.Lead;

public class LeadTable extends EntityTable implements BaseColumns {
	
	/**
	 * Single shared instance; the constructor is private.
	 */
	public final static LeadTable INSTANCE = new LeadTable();
    
    public static final Uri CONTENT_URI = Uri.parse(
    		"content://com.beltarel.base.provider/leads" );
    
    @Override
	public ContentValues toContentValues(Object entity) {
		// The cast throws ClassCastException unless a Lead is passed.
		return toContentValues((Lead) entity);
	}
	
	@Override
	public Object fromCursor(Cursor cursor) {
		return readEntity(cursor);
	}
	
	/**
     * Returns the SQL that creates the table.
     */
    public static String createTableSql() {
        // name is varchar(64), wider than first_name and last_name at 32, though SQLite enforces
        // none of these lengths.
        String sql = "create table leads ("
                + _ID + " integer primary key autoincrement,"
                + "id integer,"
                + "first_name varchar(32),"
                + "last_name varchar(32),"
                + "name varchar(64),"
                + "company_name varchar(32),"
                + "title varchar(32),"
                + "base_id integer,"
                + "statu_id integer,"
                + "value integer,"
                + "user_id integer,"
                + "owner_id integer,"
                + "sync_failed integer,"
                + "create_at long,"
                + "update_at long,"
                + "delete_flag integer,"
                + "modified_flag integer)";
        return sql;
    }

    private LeadTable () {
        // private constructor.
    }
    
    @Override
	public String getTableName() {
		return "leads";
	}

	@Override
	public String getContentType() {
		return "vnd.android.cursor.dir/vnd.base.leads";
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}
	
    /**
     * The base values are added first, then each lead field under its column name from
     * createTableSql.
     */
    public ContentValues toContentValues(Lead entity){
    	ContentValues values = new ContentValues();
    	
    	putEntityValues(values, entity);
    	values.put("first_name", entity.getFirstName());
    	values.put("last_name",  entity.getLastName());
    	// The full name is stored as given, in its own column; nothing here builds it from
    	// first_name and last_name.
    	values.put("name", entity.getFullName());
    	values.put("company_name", entity.getCompanyName());
    	values.put("title", entity.getTitle());
    	values.put("base_id", entity.getBaseId());
    	values.put("statu_id", entity.getStatuId());
    	values.put("value", entity.getValue());
    	values.put("owner_id", entity.getOwnerId());
    	values.put("user_id", entity.getUserId());
    	
    	return values;
    }
    
    public Lead readEntity(final Cursor cursor) {
    	return readEntity(cursor,null);
    };
    
    /**
     * Fills the given entity, or a new one when it is null, from the current row.
     * getColumnIndexOrThrow throws IllegalArgumentException for any column missing from the
     * projection.
     */
    public Lead readEntity(final Cursor cursor, Lead entity) {
    	
    	if(entity == null){
    		entity = new Lead();
    	}
    	// The cast selects the inherited EntityImpl reader; without it the call would resolve to
    	// this overload and recurse.
    	readEntity(cursor, (EntityImpl)entity);
    	
    	entity.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow("first_name")));
    	entity.setLastName(cursor.getString(cursor.getColumnIndexOrThrow("last_name")));
		entity.setFullName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		entity.setCompanyName(cursor.getString(cursor.getColumnIndexOrThrow("company_name")));
		entity.setBaseId(cursor.getInt(cursor.getColumnIndexOrThrow("base_id")));
		entity.setStatuId(cursor.getInt(cursor.getColumnIndexOrThrow("statu_id")));
		entity.setValue(cursor.getInt(cursor.getColumnIndexOrThrow("value")));
		entity.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
		entity.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
		entity.setOwnerId(cursor.getInt(cursor.getColumnIndexOrThrow("owner_id")));
		
		return entity;
    }

}
