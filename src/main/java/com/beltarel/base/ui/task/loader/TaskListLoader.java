package com.beltarel.base.ui.task.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.entity.Task;
import com.beltarel.base.provider.tables.TaskTable;
import com.beltarel.base.ui.task.TasksFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the tasks of the fragment's target (all tasks when it has none), narrowed by the owner and
 * due-day filters, grouped by owner with a header row before each group. Header rows are Tasks
 * with id 0 and the group's ownerId; TaskAdapter labels them "assigned to".
 */
public class TaskListLoader extends AsyncTaskLoader {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private TasksFragment fragment;

	public TaskListLoader(Context context, TasksFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public Object loadInBackground() {
		return loadTasks();
	}

	/**
	 * Returns an empty list when nothing matches, so the fragment shows its empty state.
	 */
	public List loadTasks() {
		List<Task> tasks = new ArrayList<Task>();
		// "tasks/<any>" is the provider's query of tasks joined with the name of the record they
		// belong to (column "name"); the values of the selection go as its arguments.
		List<String> args = new ArrayList<String>();
		Cursor cursor = getContext().getContentResolver().query(
				Uri.withAppendedPath(TaskTable.CONTENT_URI, "names"), null, buildSelection(args),
				args.toArray(new String[args.size()]), null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					int nameIndex = cursor.getColumnIndexOrThrow("name");
					do {
						Task task = TaskTable.INSTANCE.fromCursor(cursor);
						// Unlinked tasks get their type as "name" from the provider; they have no name.
						if (task.getTaskableId() != 0 && task.getTaskableType() != 0) {
							task.setTaskableName(cursor.getString(nameIndex));
						}
						tasks.add(task);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return groupByOwner(tasks);
	}

	private String buildSelection(List<String> args) {
		StringBuilder selection = new StringBuilder("tasks.delete_flag=0");
		Integer targetId = fragment.getTargetId();
		Integer targetType = fragment.getTargetType();
		// A null or 0 target means the list of all tasks.
		if (targetId != null && targetId.intValue() != 0 && targetType != null && targetType.intValue() != 0) {
			selection.append(" and tasks.taskable_id=? and tasks.taskable_type=?");
			args.add(String.valueOf(targetId.intValue()));
			args.add(String.valueOf(targetType.intValue()));
		}
		Object owner = fragment.getFilters().get("owner");
		if (owner != null) {
			selection.append(" and tasks.owner_id=?");
			args.add(String.valueOf(((Integer) owner).intValue()));
		}
		Object time = fragment.getFilters().get("time");
		if (time != null) {
			selection.append(dueSelection(((Integer) time).intValue(), args));
		}
		return selection.toString();
	}

	/**
	 * The index follows R.array.tasks_due_date_filters: 0 all, 1 overdue, 2 due today, 3 due
	 * tomorrow, 4 due within the next 7 days (today included).
	 */
	static String dueSelection(int index, List<String> args) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		switch (index) {
		case 1:
			args.add(String.valueOf(System.currentTimeMillis()));
			return " and tasks.done=0 and tasks.due_time>0 and tasks.due_time<?";
		case 2:
			return dueBetween(startOfToday, startOfToday + DAY, args);
		case 3:
			return dueBetween(startOfToday + DAY, startOfToday + 2 * DAY, args);
		case 4:
			return dueBetween(startOfToday, startOfToday + 7 * DAY, args);
		default:
			return "";
		}
	}

	private static String dueBetween(long from, long to, List<String> args) {
		args.add(String.valueOf(from));
		args.add(String.valueOf(to));
		return " and tasks.due_time>=? and tasks.due_time<?";
	}

	/**
	 * Sorts the logged-in user's tasks first, then by owner; inside a group open tasks come
	 * before done ones, then by due time (tasks without one last). A header row opens each group.
	 */
	static List groupByOwner(List<Task> tasks) {
		if (tasks.isEmpty()) {
			return tasks;
		}
		final int me = BaseApplication.instance.getUserId();
		Collections.sort(tasks, new Comparator<Task>() {
			@Override
			public int compare(Task a, Task b) {
				if (a.getOwnerId() != b.getOwnerId()) {
					if (a.getOwnerId() == me) return -1;
					if (b.getOwnerId() == me) return 1;
					return a.getOwnerId() < b.getOwnerId() ? -1 : 1;
				}
				if (a.isDone() != b.isDone()) {
					return a.isDone() ? 1 : -1;
				}
				long dueA = a.getDueTime() > 0 ? a.getDueTime() : Long.MAX_VALUE;
				long dueB = b.getDueTime() > 0 ? b.getDueTime() : Long.MAX_VALUE;
				if (dueA != dueB) {
					return dueA < dueB ? -1 : 1;
				}
				return a.getCreate_time() > b.getCreate_time() ? -1 : (a.getCreate_time() < b.getCreate_time() ? 1 : 0);
			}
		});
		List<Task> result = new ArrayList<Task>(tasks.size() + 4);
		Integer lastOwner = null;
		for (Task task : tasks) {
			if (lastOwner == null || lastOwner.intValue() != task.getOwnerId()) {
				Task header = new Task();
				header.setId(0);
				header.setOwnerId(task.getOwnerId());
				result.add(header);
				lastOwner = task.getOwnerId();
			}
			result.add(task);
		}
		return result;
	}
}
