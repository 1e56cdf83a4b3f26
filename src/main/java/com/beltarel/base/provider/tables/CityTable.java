/*
 * Maps CityModel objects to the "city" table. That table keeps cityID, city and father without the
 * _id and sync columns of the entity tables, so conversion is done field by field rather than
 * through EntityTable's helpers. Callers reach it through INSTANCE.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.data.CityModel;

/**
 * 城市表格
 */
public class CityTable extends EntityTable implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://com.beltarel.base.provider"
            + "/city");
    public static final CityTable INSTANCE = new CityTable();

    @Override
    public String getTableName() {
        return "city";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.city";
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public ContentValues toContentValues(Object value) {
        return toValues((CityModel) value);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readRow(cursor);
    }

    /**
     * 创建表格
     */
    public static String createTableSql() {
        return "create table city(" +
                "cityID integer," +
                "city varchar(255)," +
                "father varchar(256)" +
                ")";
    }

    private CityTable() {
    }

    /**
     * 根据城市得到数据库值
     */
    public ContentValues toValues(CityModel cityModel) {
        ContentValues values = new ContentValues();
        // cityID is declared integer; readRow reads it back with getString, so the model gets its
        // text form, for example "310000".
        values.put("cityID", cityModel.getCityId());
        values.put("city", cityModel.getCity());
        values.put("father", cityModel.getFather());
        return values;
    }

    /**
     * 读取row
     */
    public CityModel readRow(Cursor cursor) {
        return readRow(cursor, null);
    }

    /**
     * 读取row
     */
    public CityModel readRow(Cursor cursor, CityModel cityModel) {
        // Null makes a new CityModel; otherwise the given one is overwritten with the current row
        // and returned.
        if (cityModel == null) {
            cityModel = new CityModel();
        }
        // Columns here are looked up with getColumnIndex, which returns -1 instead of throwing
        // when a column is absent from the cursor's projection.
        cityModel.setCityId(cursor.getString(cursor.getColumnIndex("cityID")));
        cityModel.setCity(cursor.getString(cursor.getColumnIndex("city")));
        cityModel.setFather(cursor.getString(cursor.getColumnIndex("father")));
        return cityModel;
    }
}
