/*
 * Maps NewSearch objects to and from rows of the newsearch table for the content provider. Unlike
 * the other tables, this one does not call putEntityValues or the base EntityImpl reader. It maps
 * the _ID key and the word, searchable_id, searchable_type and sore columns directly, and the
 * table has no id, sync or timestamp columns. Callers share one INSTANCE.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.logic.NewSearch;

public class NewSearchTable extends EntityTable implements BaseColumns {
	
	/**
	 * Shared singleton; the private constructor stops other instances.
	 */
	public final static NewSearchTable INSTANCE = new NewSearchTable();
    
    public static final Uri CONTENT_URI = Uri.parse(
    		"content://com.beltarel.base.provider/newsearch" );
    
    @Override
	public ContentValues toContentValues(Object entity) {
		// The cast throws ClassCastException unless a NewSearch is passed.
		return toContentValues((NewSearch) entity);
	}
	
	@Override
	public Object fromCursor(Cursor cursor) {
		return readEntity(cursor);
	}

	/**
     * Returns the SQL that creates the table.
     */
    public static String createTableSql() {
        // Holds only the key and four data columns; searchable_id and searchable_type together
        // point at the row a word refers to.
        String sql = "create table newsearch("
                + _ID + " integer primary key autoincrement,"
                + "word text,"
                + "searchable_id integer,"
                + "searchable_type integer,"
                + "sore integer)";
        return sql;
    }

    private NewSearchTable () {
        // private constructor.
    }
    
    @Override
	public String getTableName() {
		return "newsearch";
	}

	@Override
	public String getContentType() {
		return "vnd.android.cursor.dir/vnd.base.newsearch";
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}
	
    public ContentValues toContentValues(NewSearch entity){
    	ContentValues values = new ContentValues();
    	// An _id of 0 is left out, so on insert SQLite assigns the next autoincrement key. Any
    	// other value is written and names that exact row.
    	if(entity.get_id() != 0){
        	values.put(_ID, entity.get_id());
    	}
    	values.put("word", entity.getWord());
    	values.put("searchable_id", entity.getSearchableId());
    	values.put("searchable_type", entity.getSearchableType());
    	values.put("sore", entity.getSore());
    	
    	return values;
    }
    
    public NewSearch readEntity(final Cursor cursor) {
    	// The NewSearch cast on null pins the call to the typed overload below.
    	return readEntity(cursor, (NewSearch) null);
    };
    
    public NewSearch readEntity(final Cursor cursor, NewSearch entity) {
    	
    	if(entity == null){
    		entity = new NewSearch();
    	}

    	// The key is read back with getInt, so the entity ends with the row's _ID and a later
    	// toContentValues will include it.
    	entity.set_id(cursor.getInt(cursor.getColumnIndexOrThrow(_ID)));
    	entity.setWord(cursor.getString(cursor.getColumnIndexOrThrow("word")));
    	entity.setSearchableId(cursor.getInt(cursor.getColumnIndexOrThrow("searchable_id")));
    	entity.setSearchableType(cursor.getInt(cursor.getColumnIndexOrThrow("searchable_type")));
    	entity.setSore(cursor.getInt(cursor.getColumnIndexOrThrow("sore")));
    	
		return entity;
    }

}
