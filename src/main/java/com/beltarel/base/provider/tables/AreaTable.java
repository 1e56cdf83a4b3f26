/*
 * Maps AreaModel objects to and from rows of the "area" SQLite table, and describes that table to
 * the content provider through the EntityTable contract. The table has only areaID, area and
 * father columns, with no _id or sync columns, so toValues and readRow handle those three fields
 * directly instead of going through putEntityValues and readEntity. Callers use the single
 * INSTANCE, since the constructor is private.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.data.AreaModel;

/**
 * 地区表格
 */
public class AreaTable extends EntityTable implements BaseColumns {
    /**
     * Content URI built from the provider authority plus the table name; getContentUri returns
     * this same object.
     */
    public static final Uri contentUri = Uri.parse("content://com.beltarel.base.provider"
            + "/area");
    public static final AreaTable INSTANCE = new AreaTable();

    @Override
    public String getTableName() {
        return "area";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.area";
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public ContentValues toContentValues(Object value) {
        // Casts to AreaModel, so any other object type throws ClassCastException before a value is
        // built.
        return toValues((AreaModel) value);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readRow(cursor);
    }

    /**
     * 创建表格
     */
    public static String createTableSql() {
        return "create table area(" +
                "areaID integer," +
                "area varchar(255)," +
                "father varchar(256)" +
                ")";
    }

    private AreaTable() {
    }

    /**
     * 根据实体得到数据库值
     */
    public ContentValues toValues(AreaModel areaModel) {
        ContentValues values = new ContentValues();
        values.put("areaID", areaModel.getAreaID());
        values.put("area", areaModel.getArea());
        values.put("father", areaModel.getFather());
        return values;
    }

    /**
     * 读取row
     */
    public AreaModel readRow(Cursor cursor) {
        return readRow(cursor, null);
    }

    /**
     * 读取row
     */
    public AreaModel readRow(Cursor cursor, AreaModel areaModel) {
        if (areaModel == null) {
            areaModel = new AreaModel();
        }
        // areaID is declared integer but read with getString, so the model receives its text form,
        // for example 110000 arrives as "110000".
        areaModel.setAreaID(cursor.getString(cursor.getColumnIndexOrThrow("areaID")));
        areaModel.setArea(cursor.getString(cursor.getColumnIndexOrThrow("area")));
        areaModel.setFather(cursor.getString(cursor.getColumnIndexOrThrow("father")));
        return areaModel;
    }
}
