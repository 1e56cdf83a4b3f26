/*
 * Writes pending task changes as a JSON object with CREATE, UPDATE and DELETE arrays in that
 * order, one object per task. It takes user from each task's getUserId and never reads app
 * preferences. Besides content, flags and timestamps, it adds done, due_time, finish_time and the
 * taskable_id and taskable_type pair, where a taskable type of 0 is sent as JSON null. With three
 * empty lists the output is {"CREATE":[],"UPDATE":[],"DELETE":[]}.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.Task;
import com.beltarel.base.util.TextUtil;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class TaskSyncJson {

	/**
	 * Any exception, such as a NullPointerException from a null list, is caught below, so the
	 * caller gets the stringer's text and no exception.
	 */
	public static String toChangesJson(List<Task> createList,
			List<Task> updateList, List<Task> deleteList) {

		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("CREATE");
			jsonStringer.array();
			for (int i = 0; i < createList.size(); i++) {
				Task task = createList.get(i);
				jsonStringer.object();
				jsonStringer.key("content").value(task.getContent());
				jsonStringer
						.key("created_at")
						.value(new DateTime(task.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag")
						.value(task.getDelete_flag());
				// done is written as a JSON boolean from isDone.
				jsonStringer.key("done").value(task.isDone());
				// Due and finish times use the same Joda DateTime and TextUtil.dateTimeFormat path
				// as the created and updated times, so each task emits four formatted dates.
				jsonStringer.key("due_time").value(new DateTime(task.getDueTime()).toString(TextUtil.dateTimeFormat));
				jsonStringer.key("finish_time").value(new DateTime(task.getFinishTime()).toString(TextUtil.dateTimeFormat));
				// Only created tasks send their key under l_id; updated and deleted ones use id.
				jsonStringer.key("l_id").value(task.getId());
				jsonStringer.key("modified_flag").value(task.getModified_flag());
				jsonStringer.key("owner").value(task.getOwnerId());
				// user is the task's own getUserId and owner is getOwnerId, so both come from the
				// task rather than from app settings.
				jsonStringer.key("user").value(task.getUserId());
				jsonStringer.key("taskable_id").value(task.getTaskableId());
				// A taskable type of 0 becomes JSON null while any other value passes through:
				// type 0 gives "taskable_type":null and type 2 gives "taskable_type":2.
				// taskable_id is written as is in both cases.
				if (task.getTaskableType() != 0) {
					jsonStringer.key("taskable_type").value(task.getTaskableType());
				} else {
					jsonStringer.key("taskable_type").value(null);
				}
				jsonStringer
						.key("updated_at")
						.value(new DateTime(task.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("UPDATE");
			jsonStringer.array();
			for (int i = 0; i < updateList.size(); i++) {
				Task task = updateList.get(i);
				jsonStringer.object();
				jsonStringer.key("content").value(task.getContent());
				jsonStringer
						.key("created_at")
						.value(new DateTime(task.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag")
						.value(task.getDelete_flag());
				jsonStringer.key("done").value(task.isDone());
				jsonStringer.key("due_time").value(new DateTime(task.getDueTime()).toString(TextUtil.dateTimeFormat));
				jsonStringer.key("finish_time").value(new DateTime(task.getFinishTime()).toString(TextUtil.dateTimeFormat));
				jsonStringer.key("id").value(task.getId());
				// Updated tasks report modified_flag 0 whatever they hold; CREATE and DELETE send
				// the stored flag.
				jsonStringer.key("modified_flag").value(0);
				jsonStringer.key("owner").value(task.getOwnerId());
				jsonStringer.key("user").value(task.getUserId());
				jsonStringer.key("taskable_id").value(task.getTaskableId());
				// Same rule as in CREATE: 0 is mapped to null so both arrays encode a missing type
				// identically.
				if (task.getTaskableType() != 0) {
					jsonStringer.key("taskable_type").value(task.getTaskableType());
				} else {
					jsonStringer.key("taskable_type").value(null);
				}
				jsonStringer
						.key("updated_at")
						.value(new DateTime(task.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("DELETE");
			jsonStringer.array();
			for (int i = 0; i < deleteList.size(); i++) {
				Task task = deleteList.get(i);
				jsonStringer.object();
				jsonStringer.key("content").value(task.getContent());
				jsonStringer
						.key("created_at")
						.value(new DateTime(task.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer
						.key("deleted_flag")
						.value(task.getDelete_flag());
				jsonStringer.key("done").value(task.isDone());
				jsonStringer.key("due_time").value(new DateTime(task.getDueTime()).toString(TextUtil.dateTimeFormat));
				jsonStringer.key("finish_time").value(new DateTime(task.getFinishTime()).toString(TextUtil.dateTimeFormat));
				jsonStringer.key("id").value(task.getId());
				jsonStringer.key("modified_flag").value(task.getModified_flag());
				jsonStringer.key("owner").value(task.getOwnerId());
				jsonStringer.key("user").value(task.getUserId());
				jsonStringer.key("taskable_id").value(task.getTaskableId());
				// DELETE applies the same 0-to-null rule for taskable_type.
				if (task.getTaskableType() != 0) {
					jsonStringer.key("taskable_type").value(task.getTaskableType());
				} else {
					jsonStringer.key("taskable_type").value(null);
				}
				jsonStringer
						.key("updated_at")
						.value(new DateTime(task.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			// The document is returned without being printed to standard output.
			jsonStringer.endObject();
		} catch (Exception e) {
			// Only prints the trace; the partly written stringer is still returned below.
			e.printStackTrace();
		}

		return jsonStringer.toString();
	}
}
