/*
 * Parses task responses into a JsonData whose task list holds Task objects. A paged response fills
 * the list from "results" and copies count, next and previous. A sync response joins, in order,
 * the tasks parsed from CREATE and UPDATE with the delete outcomes from DELETE. The paged flag
 * also decides whether l_id is read into each task.
 */
package com.beltarel.base.parser;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.Task;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskResponseParser extends BaseParser {

	public TaskResponseParser(boolean paged) {
		this.paged = paged;
	}

	// {"CREATE": [], "UPDATE": [], "DELETE": [{"code": 200134, "detail": 2}]}
	@Override
	protected Object parseBody(String result) throws JSONException {
		// When parseJsonObject gives null, parseBody returns null, and callers have to handle
		// that.
		JSONObject json = parseJsonObject(result);
		if (json == null) {
			return null;
		}

		JsonData data = null;
		if (paged) {
			// getJSONArray throws JSONException if "results" is missing.
			JSONArray objects = json.getJSONArray("results");
			data = new JsonData();
			data.setCount(json.optInt("count"));
			data.setNext(json.optString("next"));
			data.setPrevious(json.optString("previous"));
			data.setTask(this.parseTasks(objects));
		} else {
			data = new JsonData();
			// Paging fields do not apply to sync replies, so they are set to 0 and null.
			data.setCount(0);
			data.setNext(null);
			data.setPrevious(null);

			ArrayList list = new ArrayList();
			// Each of the three keys must exist, or getJSONArray throws. Empty arrays are skipped.
			JSONArray array = json.getJSONArray("CREATE");
			if (array.length() > 0) {
				list.addAll(this.parseTasks(array));
			}

			array = json.getJSONArray("UPDATE");
			if (array.length() > 0) {
				list.addAll(this.parseTasks(array));
			}

			array = json.getJSONArray("DELETE");
			if (array.length() > 0) {
				list.addAll(this.parseDeleteResults(array));
			}
			data.setTask(list);
		}
		return data;
	}

	private ArrayList parseTasks(JSONArray objects) throws JSONException {
		ArrayList tasks = new ArrayList();

		for (int i = 0; i < objects.length(); i++) {
			Task task = new Task();
			JSONObject contact = (JSONObject) objects.get(i);
			// optString gives an empty string for a missing "content".
			task.setContent(contact.optString("content"));
			task.setCreate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(contact.optString("created_at"))));
			task.setUpdate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(contact.optString("updated_at"))));
			task.setDelete_flag(contact.optInt("deleted_flag"));
			// optBoolean is false when "done" is absent.
			task.setDone(contact.optBoolean("done"));
			// The due and finish times pass through TextUtil.orDefaultDate first, so a missing
			// time still converts; TaskViewHolder shows a due date only when the value is
			// positive.
			task.setDueTime(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(contact.optString("due_time"))));
			task.setFinishTime(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(contact.optString("finish_time"))));
			task.setOwnerId(contact.optInt("owner"));
			task.setTaskableId(contact.optInt("taskable_id"));
			task.setTaskableType(contact.optInt("taskable_type"));

			if (!paged) {
				// l_id is read only in sync replies.
				task.setOld_id(contact.optInt("l_id"));
			}

			task.setId(contact.optInt("id"));
			// Every parsed task starts with sync_failed set to 0.
			task.setSync_failed(0);
			task.setUserId(contact.optInt("user"));
			tasks.add(task);
		}
		return tasks;
	}

	private ArrayList parseDeleteResults(JSONArray objects) throws JSONException {
		ArrayList results = new ArrayList();
		for (int i = 0; i < objects.length(); i++) {
			Task task = new Task();
			JSONObject delete = (JSONObject) objects.get(i);
			int code = delete.optInt("code");
			// 200134 marks the task id from "detail" as deleted and synced, and 400134 marks it as
			// failed. Any other code still adds a Task with default fields.
			switch (code) {
			case 200134:
				task.setId(delete.optInt("detail"));
				task.setSync_failed(0);
				task.setDelete_flag(1);
				break;
			case 400134:
				task.setId(delete.optInt("detail"));
				task.setSync_failed(1);
				break;
			}
			results.add(task);
		}
		return results;
	}
}
