/*
 * Converts Task objects to and from rows of the tasks table behind CONTENT_URI, using the INSTANCE
 * singleton. toContentValues calls putEntityValues and then writes the content, completion state,
 * due and finish times, the taskable id and type, and the owner and user ids. fromCursor mirrors
 * this after readEntity. The boolean done state is stored as the integer 1 or 0, and the finish
 * time is kept under the done_at column. createTableSql declares every column both paths use.
 */
package com.beltarel.base.provider.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltarel.base.entity.Task;

public class TaskTable extends EntityTable implements BaseColumns
{
    static final public Uri CONTENT_URI = Uri.parse("content://com.beltarel.base.provider/tasks");
    static final public TaskTable INSTANCE = new TaskTable();

    public static final String CONTENT = "content";
    public static final String DONE = "done";
    public static final String DONE_AT = "done_at";
    public static final String DUE_TIME = "due_time";
    public static final String TASKABLE_ID = "taskable_id";
    public static final String TASKABLE_TYPE = "taskable_type";
    public static final String OWNER_ID = "owner_id";
    public static final String USER_ID = "user_id";

    @Override
    public String getTableName() {
        return "tasks";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.base.tasks";
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    public ContentValues toContentValues(Task task){
        ContentValues cv = new ContentValues();

        putEntityValues(cv, task);

        cv.put(CONTENT, task.getContent());
        // Done is encoded as 1 for true and 0 for false, which fromCursor decodes with a
        // greater-than-zero test.
        if(task.isDone())
            cv.put(DONE, 1);
        else
            cv.put(DONE, 0);
        cv.put(DONE_AT, task.getFinishTime());
        cv.put(DUE_TIME, task.getDueTime());
        cv.put(TASKABLE_ID, task.getTaskableId());
        cv.put(TASKABLE_TYPE, task.getTaskableType());
        cv.put(OWNER_ID, task.getOwnerId());
        cv.put(USER_ID, task.getUserId());

        return cv;
    }

    public Task fromCursor(Cursor cursor){
        return fromCursor(cursor, null);
    }

    /**
     * Overwrites the fields of a passed task. The cursor must sit on a row holding every column
     * named below.
     */
    public Task fromCursor(Cursor cursor, Task task){
        if(task == null) task = new Task();

        readEntity(cursor, task);

        task.setContent(cursor.getString(cursor.getColumnIndexOrThrow(CONTENT)));

        // Any positive stored value counts as done, so 1 or 2 give true, while 0 or a negative
        // value give false.
        if(cursor.getInt(cursor.getColumnIndexOrThrow(DONE)) > 0)
            task.setDone(true);
        else
            task.setDone(false);

        // The getFinishTime value written to done_at comes back here through setFinishTime, read
        // as a long like due_time.
        task.setFinishTime(cursor.getLong(cursor.getColumnIndexOrThrow(DONE_AT)));
        task.setDueTime(cursor.getLong(cursor.getColumnIndexOrThrow(DUE_TIME)));
        task.setTaskableId(cursor.getInt(cursor.getColumnIndexOrThrow(TASKABLE_ID)));
        task.setTaskableType(cursor.getInt(cursor.getColumnIndexOrThrow(TASKABLE_TYPE)));
        task.setOwnerId(cursor.getInt(cursor.getColumnIndexOrThrow(OWNER_ID)));
        task.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow(USER_ID)));

        return task;
    }

    @Override
    public ContentValues toContentValues(Object object) {
        // Unchecked cast: any object that is not a Task throws ClassCastException.
        return toContentValues((Task)object);
    }

    public Object convertFromCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    private TaskTable(){}

    public static String createTableSql(){
        StringBuilder sb = new StringBuilder("create table ");
        sb.append("tasks");
        sb.append(" (");
        sb.append("_id integer primary key autoincrement,");
        sb.append("id integer,");
        sb.append(CONTENT).append(" text,");
        sb.append(DONE).append(" integer,");
        sb.append(DONE_AT).append(" long,");
        sb.append(DUE_TIME).append(" long,");
        sb.append(TASKABLE_ID).append(" integer,");
        sb.append(TASKABLE_TYPE).append(" integer,");
        sb.append(OWNER_ID).append(" integer,");
        sb.append(USER_ID).append(" integer,");
        sb.append("sync_failed").append(" integer,");
        sb.append("create_at").append(" long,");
        sb.append("update_at").append(" long,");
        sb.append("delete_flag").append(" integer,");
        sb.append("modified_flag").append(" integer");
        sb.append(")");
        return sb.toString();
    }
}
