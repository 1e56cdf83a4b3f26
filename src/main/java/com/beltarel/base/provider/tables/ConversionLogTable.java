/*
 * Maps ConversionLog objects to and from rows of the conversion_logs SQLite table, and gives a
 * content provider the table's name, URI and MIME type through the EntityTable overrides. Since
 * the constructor is private, all callers share one INSTANCE. Writing goes from
 * toContentValues(Object) to the typed overload, which calls the inherited putEntityValues and
 * then adds the link columns. Reading goes from fromCursor to readEntity, which calls the
 * inherited readEntity for EntityImpl first and then fills the same link columns. The column names
 * on both sides must match those in createTableSql.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.logic.ConversionLog;

public class ConversionLogTable extends EntityTable implements BaseColumns {
	
    /**
     * The only instance; this class holds no instance fields, so one shared object serves every
     * caller.
     */
    public final static ConversionLogTable INSTANCE = new ConversionLogTable();
    
    public static final Uri CONTENT_URI = Uri.parse(
    		"content://com.beltarel.base.provider/conversion_logs" );
    
    /**
     * Generic entry point for provider code; the cast throws ClassCastException for anything that
     * is not a ConversionLog.
     */
    @Override
	public ContentValues toContentValues(Object entity) {
		return toContentValues((ConversionLog) entity);
	}
	
	@Override
	public Object fromCursor(Cursor cursor) {
		// Each call builds a new ConversionLog from the cursor's current row, because
		// readEntity(cursor) passes no target.
		return readEntity(cursor);
	}

	/**
     * Returns the SQL that creates the table.
     */
    public static String createTableSql() {
        // _ID comes from BaseColumns and is the local autoincrement key, kept apart from the plain
        // id column. Under SQLite's affinity rules the type name long gets NUMERIC affinity.
        String sql = "create table conversion_logs ("
                + _ID + " integer primary key autoincrement,"
                + "id integer,"
                + "person_id integer,"
                + "company_id integer,"
                + "task_id integer,"
                + "deal_id integer,"
                + "lead_id varchar(255),"
                + "lead_name integer,"
                + "user_id integer,"
                + "sync_failed integer,"
                + "create_at long,"
                + "update_at long,"
                + "delete_flag integer,"
                + "modified_flag integer)";
        return sql;
    }

    private ConversionLogTable () {
        // private constructor.
    }
    
    @Override
	public String getTableName() {
		return "conversion_logs";
	}

	@Override
	public String getContentType() {
		return "vnd.android.cursor.dir/vnd.base.conversion_logs";
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}
	
    /**
     * The base-class values go into the same ContentValues first; each key added after them must
     * name a column declared in createTableSql.
     */
    public ContentValues toContentValues(ConversionLog entity){
    	ContentValues values = new ContentValues();
    	putEntityValues(values, entity);
    	values.put("person_id", entity.getPersonId());
    	values.put("company_id", entity.getCompanyId());
    	values.put("task_id", entity.getTaskId());
    	values.put("deal_id",  entity.getDealId());
    	values.put("lead_id", entity.getLeadId());
    	values.put("user_id", entity.getUserId());
    	values.put("lead_name", entity.getLeadName());
    	
    	return values;
    }
    
    public ConversionLog readEntity(final Cursor cursor) {
    	return readEntity(cursor,null);
    };
    
    /**
     * Fills the given entity, or a new one when it is null, from the current row and returns it,
     * so one object can be reused across rows. getColumnIndexOrThrow throws
     * IllegalArgumentException for an absent column, so the query's projection must include every
     * column read here.
     */
    public ConversionLog readEntity(final Cursor cursor, ConversionLog entity) {
    	if(entity == null){
    		entity = new ConversionLog();
    	}
    	// The cast makes Java pick the inherited overload that takes EntityImpl; without it,
    	// overload resolution chooses this method again and the call recurses without end.
    	readEntity(cursor, (EntityImpl)entity);
    	
    	entity.setPersonId(cursor.getInt(cursor.getColumnIndexOrThrow("person_id")));
    	entity.setCompanyId(cursor.getInt(cursor.getColumnIndexOrThrow("company_id")));
    	entity.setTaskId(cursor.getInt(cursor.getColumnIndexOrThrow("task_id")));
    	entity.setDealId(cursor.getInt(cursor.getColumnIndexOrThrow("deal_id")));
    	entity.setLeadId(cursor.getInt(cursor.getColumnIndexOrThrow("lead_id")));
    	entity.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
    	entity.setLeadName(cursor.getString(cursor.getColumnIndexOrThrow("lead_name")));
    	
    	return entity;
    }
    
}
