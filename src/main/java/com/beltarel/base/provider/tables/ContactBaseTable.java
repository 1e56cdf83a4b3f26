/*
 * Converts ContactBase objects to rows of the "contact_base" table and back. A row holds
 * description and address text, several phone and messaging handles, industry, latitude and
 * longitude as doubles, user_id and owner_id, a no_call_logging integer and three long period
 * values, plus the shared entity columns. toValues puts the contact fields first and then calls
 * putEntityValues, and readRow reads the contact fields first and then calls readEntity; the keys
 * do not overlap, so this order does not change the result. toContentValues and fromCursor are the
 * Object-typed forms the provider calls.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.ContactBase;

public class ContactBaseTable extends EntityTable implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://com.beltarel.base.provider"
            + "/contact_base");
    public static final ContactBaseTable INSTANCE = new ContactBaseTable();

    @Override
    public String getTableName() {
        return "contact_base";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.contact_base";
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public ContentValues toContentValues(Object value) {
        return toValues((ContactBase) value);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readRow(cursor);
    }

    public static String createTableSql() {
        // CallLogTable._ID resolves to the BaseColumns constant "_id", naming this table's own
        // key. The double declared type gives latitude and longitude REAL affinity in SQLite, and
        // readRow fetches them with getDouble, so fractional coordinates such as 31.23 survive the
        // round trip. The long declared type gives the period and timestamp columns NUMERIC
        // affinity, and integer values stored there come back unchanged through getLong.
        return "create table contact_base ("
                + CallLogTable._ID + " integer primary key autoincrement,"
                + "id" + " integer,"
                + "description" + " text,"
                + "address" + " varchar(255),"
                + "city" + " varchar(32),"
                + "zip" + " varchar(255),"
                + "country" + " varchar(255),"
                + "region" + " varchar(255),"
                + "mobile" + " varchar(32),"
                + "phone" + " varchar(32),"
                + "fax" + " varchar(255),"
                + "email" + " varchar(255),"
                + "website" + " varchar(255),"
                + "qq" + " varchar(32),"
                + "weibo" + " varchar(64),"
                + "renren" + " varchar(64),"
                + "weixin" + " varchar(64),"
                + "other" + " varchar(64),"
                + "industry" + " varchar(32),"
                + "latitude" + " double,"
                + "longitude" + " double,"
                + "user_id" + " integer,"
                + "owner_id" + " integer,"
                + "no_call_logging" + " integer,"
                + "period_start" + " long,"
                + "period_time" + " long,"
                + "period_end" + " long,"
                + "sync_failed" + " integer,"
                + "create_at" + " long,"
                + "update_at" + " long,"
                + "delete_flag" + " integer,"
                + "modified_flag" + " integer" + ")";
    }

    private ContactBaseTable() {
    }

    public ContentValues toValues(ContactBase contactBase) {
        ContentValues values = new ContentValues();
        values.put("description", contactBase.getDescription());
        values.put("address", contactBase.getAddress());
        values.put("city", contactBase.getCity());
        values.put("zip", contactBase.getZip());
        values.put("country", contactBase.getCountry());
        values.put("region", contactBase.getRegion());
        values.put("mobile", contactBase.getMobile());
        values.put("phone", contactBase.getPhone());
        values.put("fax", contactBase.getFax());
        values.put("email", contactBase.getEmail());
        values.put("website", contactBase.getWebSite());
        values.put("weixin", contactBase.getWeixin());
        values.put("other", contactBase.getOther());
        values.put("qq", contactBase.getQq());
        values.put("weibo", contactBase.getWeibo());
        values.put("renren", contactBase.getRenren());
        values.put("industry", contactBase.getIndustry());
        // The model's getLagtitude and setLagtitude are paired with the latitude column on write
        // and on read.
        values.put("latitude", contactBase.getLagtitude());
        values.put("longitude", contactBase.getLongitude());
        values.put("user_id", contactBase.getUserId());
        // no_call_logging is written from getNoCallLoging and read back with getInt, so it travels
        // as an integer.
        values.put("no_call_logging", contactBase.getNoCallLoging());
        values.put("owner_id", contactBase.getOwnerId());
        values.put("period_start", contactBase.getPeriodStart());
        values.put("period_time", contactBase.getPeriodTime());
        values.put("period_end", contactBase.getPeriodEnd());
        // Shared columns are added last. When get_id() is 0 or less no _id key is put, so an
        // insert lets SQLite assign the autoincrement key.
        putEntityValues(values, contactBase);
        return values;
    }

    public ContactBase readRow(Cursor cursor) {
        return readRow(cursor, null);
    }

    /**
     * Each getColumnIndexOrThrow here throws IllegalArgumentException if the cursor's projection
     * left that column out, so a query feeding readRow needs all columns, for instance a null
     * projection.
     */
    public ContactBase readRow(Cursor cursor, ContactBase contactBase) {
        if (contactBase == null) {
            contactBase = new ContactBase();
        }
        contactBase.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        contactBase.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
        contactBase.setCity(cursor.getString(cursor.getColumnIndexOrThrow("city")));
        contactBase.setZip(cursor.getString(cursor.getColumnIndexOrThrow("zip")));
        contactBase.setCountry(cursor.getString(cursor.getColumnIndexOrThrow("country")));
        contactBase.setRegion(cursor.getString(cursor.getColumnIndexOrThrow("region")));
        contactBase.setMobile(cursor.getString(cursor.getColumnIndexOrThrow("mobile")));
        contactBase.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
        contactBase.setFax(cursor.getString(cursor.getColumnIndexOrThrow("fax")));
        contactBase.setWebSite(cursor.getString(cursor.getColumnIndexOrThrow("website")));
        contactBase.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
        contactBase.setWeixin(cursor.getString(cursor.getColumnIndexOrThrow("weixin")));
        contactBase.setOther(cursor.getString(cursor.getColumnIndexOrThrow("other")));
        contactBase.setQq(cursor.getString(cursor.getColumnIndexOrThrow("qq")));
        contactBase.setWeibo(cursor.getString(cursor.getColumnIndexOrThrow("weibo")));
        contactBase.setRenren(cursor.getString(cursor.getColumnIndexOrThrow("renren")));
        contactBase.setIndustry(cursor.getString(cursor.getColumnIndexOrThrow("industry")));
        contactBase.setLagtitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
        contactBase.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
        contactBase.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
        contactBase.setNoCallLoging(cursor.getInt(cursor.getColumnIndexOrThrow("no_call_logging")));
        contactBase.setOwnerId(cursor.getInt(cursor.getColumnIndexOrThrow("owner_id")));
        // The three period values are read in the reverse of the order toValues writes them; each
        // goes to its own setter, so the order has no effect.
        contactBase.setPeriodEnd(cursor.getLong(cursor.getColumnIndexOrThrow("period_end")));
        contactBase.setPeriodTime(cursor.getLong(cursor.getColumnIndexOrThrow("period_time")));
        contactBase.setPeriodStart(cursor.getLong(cursor.getColumnIndexOrThrow("period_start")));
        // readEntity fills _id, id, the timestamps and the flags last; the cursor must already be
        // on a valid row for any of these reads.
        readEntity(cursor, contactBase);
        return contactBase;
    }
}
