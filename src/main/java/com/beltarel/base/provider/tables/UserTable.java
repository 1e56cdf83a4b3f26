/*
 * Maps User objects to the "users" table and back for the content provider. The users table has
 * _id, id, name, email, phone, admin, sync_failed, create_at and update_at but no delete_flag or
 * modified_flag. For that reason toValues and readRow write and read the shared columns themselves
 * instead of calling putEntityValues and readEntity, which would also touch those two columns.
 * INSTANCE is the only instance.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.User;

/**
 * 用户表格
 */
public class UserTable extends EntityTable implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://com.beltarel.base.provider"
            + "/users");
    public static final UserTable INSTANCE = new UserTable();

    @Override
    public String getTableName() {
        return "users";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.users";
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public ContentValues toContentValues(Object value) {
        return toValues((User) value);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readRow(cursor);
    }

    /**
     * 创建表格
     */
    public static String createTableSql() {
        // AttachmentTable._ID is the BaseColumns constant "_id", so this is the users table's own
        // autoincrement key.
        return "create table users ("
                + AttachmentTable._ID + " integer primary key autoincrement,"
                + "id" + " integer,"
                + "name" + " varchar(32),"
                + "email" + " varchar(255),"
                + "phone" + " varchar(24),"
                + "admin" + " integer,"
                + "sync_failed" + " integer,"
                + "create_at" + " long,"
                + "update_at" + " long" + ")";

    }

    private UserTable() {
    }

    /**
     * 根据用户得到数据库值
     */
    public ContentValues toValues(User user) {
        ContentValues values = new ContentValues();
        // Leaving _id out when it is 0 or less lets SQLite pick the key on insert; a positive
        // value such as 3 is written as given.
        if (user.get_id() > 0) {
            values.put("_id", user.get_id());
        }
        values.put("id", user.getId());
        values.put("name", user.getName());
        values.put("email", user.getEmail());
        // The model's phone number goes to the phone column, which is declared varchar(24).
        values.put("phone", user.getPhoneNum());
        values.put("admin", user.getAdmin());
        values.put("sync_failed", user.getSync_failed());
        values.put("create_at", user.getCreate_time());
        values.put("update_at", user.getUpdate_time());

        return values;
    }

    public User readRow(Cursor cursor) {
        return readRow(cursor, null);
    }

    /**
     * Reads the current cursor row. Each column is fetched with getColumnIndexOrThrow, so a
     * projection missing any of the nine columns throws IllegalArgumentException.
     */
    public User readRow(Cursor cursor, User user) {
        if (user == null) {
            user = new User();
        }
        user.set_id(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        user.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        user.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        user.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
        user.setSync_failed(cursor.getInt(cursor.getColumnIndexOrThrow("sync_failed")));
        user.setPhoneNum(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
        user.setAdmin(cursor.getInt(cursor.getColumnIndexOrThrow("admin")));
        user.setCreate_time(cursor.getLong(cursor.getColumnIndexOrThrow("create_at")));
        user.setUpdate_time(cursor.getLong(cursor.getColumnIndexOrThrow("update_at")));
        return user;
    }
}
