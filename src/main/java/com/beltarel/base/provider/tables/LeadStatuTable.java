/*
 * Maps LeadStatu objects to and from rows of the lead_status table. The only column of its own is
 * name; the rest is written by the inherited putEntityValues and read by the inherited EntityImpl
 * reader. Callers share one INSTANCE, and the provider takes the table's name, URI and MIME type
 * from the overrides.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.stage.LeadStatu;

public class LeadStatuTable extends EntityTable implements BaseColumns {
	
	/**
	 * Shared singleton; the private constructor stops other instances.
	 */
	public final static LeadStatuTable INSTANCE = new LeadStatuTable();
    
    public static final Uri CONTENT_URI = Uri.parse(
    		"content://com.beltarel.base.provider/lead_status" );
    
    @Override
	public ContentValues toContentValues(Object entity) {
		return toContentValues((LeadStatu) entity);
	}
	
	@Override
	public Object fromCursor(Cursor cursor) {
		return readEntity(cursor);
	}

	/**
     * Returns the SQL that creates the table.
     */
    public static String createTableSql() {
        // Besides the BaseColumns _ID key, the table holds id, name and the sync and bookkeeping
        // columns.
        String sql = "create table lead_status ("
                + _ID + " integer primary key autoincrement,"
                + "id integer,"
                + "name varchar(32),"
                + "sync_failed integer,"
                + "create_at long,"
                + "update_at long,"
                + "delete_flag integer,"
                + "modified_flag integer)";
        return sql;
    }

    private LeadStatuTable () {
        // private constructor.
    }
    
    @Override
	public String getTableName() {
		return "lead_status";
	}

	@Override
	public String getContentType() {
		return "vnd.android.cursor.dir/vnd.base.lead_status";
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}
	
    /**
     * After the base values are put, only name is added.
     */
    public ContentValues toContentValues(LeadStatu entity){
    	ContentValues values = new ContentValues();
    	putEntityValues(values, entity);
    	values.put("name", entity.getName());
    	
    	return values;
    }
    
    public LeadStatu readEntity(final Cursor cursor) {
    	return readEntity(cursor, null);
    };
    
    /**
     * Reuses the given entity or creates one when it is null. It throws IllegalArgumentException
     * if name or a base column is not in the cursor.
     */
    public LeadStatu readEntity(final Cursor cursor, LeadStatu entity) {
    	
    	if(entity == null){
    		entity = new LeadStatu();
    	}
    	// Without the EntityImpl cast, overload resolution would pick this method and recurse.
    	readEntity(cursor, (EntityImpl)entity);

    	entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		
		return entity;
    }

}
