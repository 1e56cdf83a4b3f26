/*
 * Persists tasks through the task table. save inserts when the id is 0 and updates otherwise.
 * Inserts stamp the creation time, a local id and the current user. Updates set the modified flag
 * and the update time. delete removes rows whose id is 0 or below and only flags the others, and
 * purgeDoneTasks flags finished tasks in bulk through the content resolver.
 */
package com.beltarel.base.provider.call;

import android.content.ContentValues;
import android.content.Context;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.entity.Task;
import com.beltarel.base.provider.TypedContentDao;
import com.beltarel.base.provider.tables.TaskTable;
import com.beltarel.base.util.ConsoleLogger;

public class TaskProvider extends TypedContentDao {
	public TaskProvider(final Context context) {
		super(context, TaskTable.INSTANCE);
	}

	public void save(final Task task) {
		if (task.getId() == 0) {
			insert(task);
		} else {
			update3(task);
		}
	}

	public int insert(final Task t) {
		final long time = System.currentTimeMillis();
		t.setCreate_time(time);
		t.setId(nextLocalId(TaskTable.INSTANCE));
		t.setUserId(BaseApplication.instance.getUserId());

		// A link needs both an id and a type, so if either is 0 both are cleared: id 5 with type 0
		// is stored as 0 and 0.
		if (t.getTaskableId() == 0 || t.getTaskableType() == 0) {
			t.setTaskableId(0);
			t.setTaskableType(0);
		}
		return super.insert(t);
	}

	public boolean update3(final Task t) {
		t.setModified_flag(1);
		final long time = System.currentTimeMillis();
		t.setUpdate_time(time);
		return update(t, "id" + "=" + t.getId());
	}

	public void delete(final Task task) {
		if (task.getId() <= 0) {
			final String where = "id" + "=" + task.getId();
			delete(where);
		} else {
			task.setDelete_flag(1);
			update3(task);
		}
	}

	/**
	 * Marks the tasks which have been done for more than 20min as deleted
	 */
	public void purgeDoneTasks() {
		final int toDelete = 1;
		final long time = System.currentTimeMillis();
		final ContentValues values = new ContentValues();
		values.put("delete_flag", Integer.valueOf(toDelete));
		values.put("update_at", Long.valueOf(time));
		ConsoleLogger.logString("TaskProvider",
				"markDoneTaskDeleted");
		getContext()
				.getContentResolver()
				.update(
						TaskTable.CONTENT_URI,
						values,
						"done=1 and delete_flag=0 and done_at < "
								+ (time - 20 * 60 * 1000), null);
	}
}
