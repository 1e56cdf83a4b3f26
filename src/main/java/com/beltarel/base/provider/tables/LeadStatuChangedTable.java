/*
 * Maps LeadStatuChanged records, which note a lead's move from one status to another, to and from
 * rows of the lead_statu_changed table. Callers share one INSTANCE. toContentValues calls the
 * inherited putEntityValues and then adds the from/to status names, the from/to ids, the lead and
 * the user. readEntity reads the base columns through the EntityImpl overload and then restores
 * the same fields. The keys must stay in step with createTableSql.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.logic.LeadStatuChanged;

public class LeadStatuChangedTable extends EntityTable implements BaseColumns {
	
	/**
	 * Single shared instance; the constructor is private.
	 */
	public final static LeadStatuChangedTable INSTANCE = new LeadStatuChangedTable();
    
    public static final Uri CONTENT_URI = Uri.parse(
    		"content://com.beltarel.base.provider/lead_statu_changed" );
    
    @Override
	public ContentValues toContentValues(Object entity) {
		// The cast throws ClassCastException unless a LeadStatuChanged is passed.
		return toContentValues((LeadStatuChanged) entity);
	}
	
	@Override
	public Object fromCursor(Cursor cursor) {
		return readEntity(cursor);
	}

	/**
     * Returns the SQL that creates the table.
     */
    public static String createTableSql() {
        // As with deal stage changes, each move keeps both ids (from_id, to_id) and names
        // (from_statu, to_statu). SQLite does not enforce the varchar(32) length.
        String sql = "create table lead_statu_changed ("
                + _ID + " integer primary key autoincrement,"
                + "id integer,"
                + "from_statu varchar(32),"
                + "from_id integer,"
                + "to_statu varchar(32),"
                + "to_id integer,"
                + "lead_id integer,"
                + "user_id integer,"
                + "sync_failed integer,"
                + "create_at long,"
                + "update_at long,"
                + "delete_flag integer,"
                + "modified_flag integer)";
        return sql;
    }

    private LeadStatuChangedTable () {
        // private constructor.
    }
    
    @Override
	public String getTableName() {
		return "lead_statu_changed";
	}

	@Override
	public String getContentType() {
		return "vnd.android.cursor.dir/vnd.base.lead_statu_changed";
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}
	
    /**
     * Writes the name pair and the id pair together, so a row read back has both forms of the
     * move.
     */
    public ContentValues toContentValues(LeadStatuChanged entity){
    	ContentValues values = new ContentValues();
    	putEntityValues(values, entity);
    	values.put("from_statu", entity.getFromStatu());
    	values.put("to_statu",  entity.getToStatu());
    	values.put("from_id", entity.getFromId());
    	values.put("to_id", entity.getToId());
    	values.put("lead_id", entity.getLeadId());
    	values.put("user_id", entity.getUserId());
    	
    	return values;
    }
    
    public LeadStatuChanged readEntity(final Cursor cursor) {
    	return readEntity(cursor, null);
    };
    
    /**
     * Fills the given entity, or a new one when it is null, from the current row. It throws
     * IllegalArgumentException if any column read here is absent from the cursor.
     */
    public LeadStatuChanged readEntity(final Cursor cursor, LeadStatuChanged entity) {
    	
    	if(entity == null){
    		entity = new LeadStatuChanged();
    	}
    	// The EntityImpl cast sends the call to the inherited reader; without it this overload
    	// would recurse into itself.
    	readEntity(cursor, (EntityImpl)entity);

    	entity.setFromStatu(cursor.getString(cursor.getColumnIndexOrThrow("from_statu")));
		entity.setToStatu(cursor.getString(cursor.getColumnIndexOrThrow("to_statu")));
		entity.setFromId(cursor.getInt(cursor.getColumnIndexOrThrow("from_id")));
		entity.setToId(cursor.getInt(cursor.getColumnIndexOrThrow("to_id")));
		entity.setLeadId(cursor.getInt(cursor.getColumnIndexOrThrow("lead_id")));
		entity.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
		
		return entity;
    }

}
