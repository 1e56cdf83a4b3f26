/*
 * Loads tasks on a background thread each time the loader starts. It reads them straight from the
 * task content URI, turns each row into a Task via TaskTable, and returns them ordered by due
 * time, latest first.
 */
package com.beltarel.base.ui.dashboard.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.entity.Task;
import com.beltarel.base.provider.tables.TaskTable;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ImportTaskLoader extends AsyncTaskLoader {

	private String keyword;
	
	@Override
	protected void onStartLoading() {
		forceLoad();
	}
	
	@Override
	public Object loadInBackground() {
		return loadTasks();
	}
	
	public ImportTaskLoader(Context context, String keyword) {
		super(context);
		setKeyword(keyword);
	}

	public List loadTasks()
	{
		List tasks = null;
		// Keeps undeleted tasks that are still open, plus any task due after the moment seven days
		// ago; a task finished last month but due tomorrow still appears.
		String selection = "delete_flag = 0 and (done =0 or due_time > " + new DateTime().minusDays(7).getMillis() + ")";
		Cursor cursor = getContext().getContentResolver().query(TaskTable.CONTENT_URI, null, selection, null, "due_time DESC");
		if(cursor != null)
		{
			try {
				if(cursor.moveToFirst())
				{
					tasks = new ArrayList(cursor.getCount());
					do {
						Task task = TaskTable.INSTANCE.fromCursor(cursor);
						tasks.add(task);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		
		// Returns null, not an empty list, when the cursor is null or has no rows, and returns a
		// partial list if reading stops on an exception.
		return tasks;
	}
	
	public void setKeyword(String str)
	{
		this.keyword = str;
	}
	
}
