/*
 * Reads and writes one content-provider table through the Context's ContentResolver, using an
 * EntityTable for that table's content URI and for converting objects to ContentValues and cursor
 * rows back to objects. Each query method passes a raw selection string to the resolver and closes
 * its cursor on every path. The columns field is shared state: getOne and nextLocalId overwrite it
 * before delegating, so every later call on the same instance targets the new table. Query
 * failures in exists, existsWith and findFirst are swallowed and come back as false or null.
 */
package com.beltarel.base.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.beltarel.base.provider.tables.EntityTable;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentDao {
    protected Context context;
    protected EntityTable columns;

    public Context getContext() {
        return context;
    }

    public ContentDao(Context context) {
        this.context = context;
    }

    public ContentDao(Context context, EntityTable columns) {
        this.context = context;
        this.columns = columns;
    }

    protected int insert(Object object) {
        ContentValues contentValues = columns.toContentValues(object);
        if (contentValues.containsKey("update_at") && contentValues.getAsLong("update_at") <= 0
                && contentValues.containsKey("create_at")) {
            // update_at 为0用create_at代替
            contentValues.put("update_at", contentValues.getAsLong("create_at"));
        }
        Uri uri = context.getContentResolver().insert(columns.getContentUri(), contentValues);
        return uri != null ? Integer.parseInt(uri.getPathSegments().get(1)) : 0;
    }

    /**
     * A null or empty selection returns without calling the resolver.
     */
    protected void delete(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.context.getContentResolver().delete(this.columns.getContentUri(), str, null);
        }
    }

    /**
     * True when the selection matches at least one row of the current table. An exception from
     * moveToFirst falls through to the close below and yields false.
     */
    protected boolean exists(String str) {
        Cursor query = this.context.getContentResolver().query(this.columns.getContentUri(), null, str, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    query.close();
                    return true;
                }
            } catch (Exception e) {
            } catch (Throwable th) {
                query.close();
                throw th;
            }
            query.close();
        }
        return false;
    }

    /**
     * Same check as exists, but against the given table, leaving the columns field unchanged.
     */
    protected boolean existsWith(EntityTable columns, String str) {
        Cursor query = this.context.getContentResolver().query(columns.getContentUri(), null, str, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    query.close();
                    return true;
                }
            } catch (Exception e) {
            } catch (Throwable th) {
                query.close();
                throw th;
            }
            query.close();
        }
        return false;
    }

    protected boolean update(Object object, String str) {
        ContentValues contentValues = columns.toContentValues(object);
        // An update_at more than 5000 ms behind the clock is replaced by the current time, e.g.
        // now-6000 is replaced and now-3000 is kept.
        if (contentValues.containsKey("update_at") && System.currentTimeMillis() - contentValues.getAsLong("update_at") > 5000) {
            // 如果最后更新时间大于5秒钟,使用系统当前时间
            contentValues.put("update_at", System.currentTimeMillis());
        }
        // Selection args are null, so the selection must contain literal values. Returns true when
        // at least one row changed.
        return this.context.getContentResolver().update(this.columns.getContentUri(), contentValues, str, null) > 0;
    }

    /**
     * Same as update, but with ? placeholders in the selection bound from strArr.
     */
    protected boolean updateWithArgs(Object object, String str, String[] strArr) {
        ContentValues contentValues = columns.toContentValues(object);
        if (contentValues.containsKey("update_at") && System.currentTimeMillis() - contentValues.getAsLong("update_at") > 5000) {
            // 如果最后更新时间大于5秒钟,使用系统当前时间
            contentValues.put("update_at", System.currentTimeMillis());
        }
        return this.context.getContentResolver().update(this.columns.getContentUri(), contentValues, str, strArr) > 0;
    }

    /**
     * Returns {delete_flag, modified_flag, update_at} from the first matching row at the given
     * URI, with both flags read as int and widened to long. Returns null when nothing matches or
     * the query throws.
     */
    public long[] queryFlags(Uri uri, String str) {
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, new String[]{"delete_flag",
                    "modified_flag", "update_at"}, str, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new long[]{cursor.getInt(0), cursor.getInt(1), cursor.getLong(2)};
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public Object getOne(EntityTable columns, String sql) {
        // Replaces the shared table, so later calls on this instance use it too.
        this.columns = columns;
        return findFirst(sql);
    }

    /**
     * Returns the first matching row converted by the current table, or null when there is no row
     * or the conversion throws.
     */
    protected Object findFirst(String str) {
        Cursor query = this.context.getContentResolver().query(this.columns.getContentUri(), null, str, null, null);
        Object entity = null;
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    entity = this.columns.fromCursor(query);
                }
            } catch (Exception e) {
            } catch (Throwable th) {
                query.close();
                throw th;
            }
            query.close();
        }
        return entity;
    }

    protected List queryList(String selection, String sortOrder, String suffix) {
        if (!TextUtil.isEmptyOrNull(suffix)) {
            // The suffix is appended with no separator, e.g. "id DESC" + " limit 20" gives "id
            // DESC limit 20", so it must carry its own leading space.
            sortOrder = sortOrder + suffix;
        }
        Cursor query = context.getContentResolver().query(columns.getContentUri(), null, selection, null, sortOrder);
        // With no rows, or after an exception, the caller gets Collections.emptyList(), which is
        // immutable.
        List emptyList = Collections.emptyList();
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    emptyList = new ArrayList(query.getCount());
                    do {
                        emptyList.add(this.columns.fromCursor(query));
                    } while (query.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return Collections.emptyList();
            } finally {
                query.close();
            }
        }
        return emptyList;
    }

    /**
     * Sets the shared table and returns an id one below the smallest existing id, never above -1.
     * With a smallest id of 5, or an empty table (0), it returns -1; with a smallest id of -3 it
     * returns -4.
     */
    public int nextLocalId(EntityTable table) {
        this.columns = table;
        int queryFirstId = queryFirstId();
        queryFirstId = queryFirstId >= 0 ? -1 : queryFirstId - 1;
        return queryFirstId;
    }

    public int queryFirstId() {
        Cursor cursor = this.context.getContentResolver().query(this.columns.getContentUri(), new String[]{"id"},
                null, null, "id ASC limit 1 ");
        int i = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    i = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return i;
    }
}
