/*
 * Maps Note objects to and from rows of the notes table for the content provider. Callers share
 * one INSTANCE. toContentValues calls the inherited putEntityValues and then adds user, content
 * and the noteable_id/noteable_type pair, which together point a note at the record it belongs to.
 * readEntity reads the base columns through the EntityImpl overload and then restores those same
 * four fields.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.Note;

public class NoteTable extends EntityTable implements BaseColumns {
	
	/**
	 * Single shared instance; the constructor is private.
	 */
	public final static NoteTable INSTANCE = new NoteTable();
    
    public static final Uri CONTENT_URI = Uri.parse(
    		"content://com.beltarel.base.provider/notes" );
    
    @Override
	public ContentValues toContentValues(Object entity) {
		// The cast throws ClassCastException unless a Note is passed.
		return toContentValues((Note) entity);
	}
	
	@Override
	public Object fromCursor(Cursor cursor) {
		return readEntity(cursor);
	}
	
	/**
     * Returns the SQL that creates the table.
     */
    public static String createTableSql() {
        // content is text with no length limit; noteable_id and noteable_type identify the owning
        // record together, so neither is useful alone.
        String sql = "create table notes ("
                + _ID + " integer primary key autoincrement,"
                + "id integer,"
                + "user_id integer,"
                + "noteable_id integer,"
                + "noteable_type integer,"
                + "content text,"
                + "sync_failed integer,"
                + "create_at long,"
                + "update_at long,"
                + "delete_flag integer,"
                + "modified_flag integer)";
        return sql;
    }

    private NoteTable () {
        // private constructor.
    }
    
    @Override
	public String getTableName() {
		return "notes";
	}

	@Override
	public String getContentType() {
		return "vnd.android.cursor.dir/vnd.base.notes";
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}
	
    /**
     * The base values go in first, then the four note columns, whose keys must match
     * createTableSql.
     */
    public ContentValues toContentValues(Note entity){
    	ContentValues values = new ContentValues();
    	putEntityValues(values, entity);
    	values.put("user_id", entity.getUserId());
    	values.put("noteable_id",  entity.getNoteableId());
    	values.put("noteable_type", entity.getNoteableType());
    	values.put("content", entity.getContent());
    	return values;
    }
    
    public Note readEntity(final Cursor cursor) {
    	return readEntity(cursor, null);
    };
    
    /**
     * Reuses the given entity or creates one when it is null. It throws IllegalArgumentException
     * if any column read here is missing from the cursor.
     */
    public Note readEntity(final Cursor cursor, Note entity) {
    	
    	if(entity == null){
    		entity = new Note();
    	}
    	// The EntityImpl cast routes the call to the inherited reader; without it this method
    	// would call itself.
    	readEntity(cursor, (EntityImpl)entity);

    	entity.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
		entity.setNoteableId(cursor.getInt(cursor.getColumnIndexOrThrow("noteable_id")));
		entity.setNoteableType(cursor.getInt(cursor.getColumnIndexOrThrow("noteable_type")));
		entity.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
		
		return entity;
    }

}
