/*
 * Converts ProvinceModel objects to and from rows of the province table behind CONTENT_URI, using
 * the INSTANCE singleton. Unlike most tables here it does not call the EntityTable helpers, so
 * only the two province columns are written and read.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.data.ProvinceModel;

public class ProvinceTable extends EntityTable implements BaseColumns
{
    static final public Uri CONTENT_URI = Uri.parse("content://com.beltarel.base.provider/province");
    static final public ProvinceTable INSTANCE = new ProvinceTable();

    public static final String colProvinceID = "provinceID";
    public static final String colProvince = "province";

    private ProvinceTable(){

    }

    @Override
    public String getTableName() {
        return "province";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.province";
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    public ContentValues toContentValues(ProvinceModel province){
        ContentValues cv = new ContentValues();
        cv.put(colProvinceID, province.getProvinceId());
        cv.put(colProvince, province.getProvince());
        return cv;
    }

    public ProvinceModel fromCursor(Cursor cursor){
        return fromCursor(cursor, null);
    }

    /**
     * Columns are looked up with getColumnIndex, which returns -1 instead of throwing when the
     * projection lacks a column, so the query must include both provinceID and province.
     */
    public ProvinceModel fromCursor(Cursor cursor, ProvinceModel province){
        if(province == null){
            province = new ProvinceModel();
        }
        province.setProvinceId(cursor.getString(cursor.getColumnIndex(colProvinceID)));
        province.setProvince(cursor.getString(cursor.getColumnIndex(colProvince)));

        return province;
    }

    @Override
    public ContentValues toContentValues(Object object) {
        return toContentValues((ProvinceModel)object);
    }

    public Object convertFromCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * The table gets no _id column, and the built string is "create table province(provinceID
     * integer,province varchar(256))". The literal table name must stay equal to getTableName.
     */
    public static String createTableSql(){
        StringBuilder sb = new StringBuilder("create table ");
        sb.append("province(");
        sb.append(colProvinceID).append(" integer,");
        sb.append(colProvince).append(" varchar(256)");
        sb.append(")");
        return sb.toString();
    }

}
