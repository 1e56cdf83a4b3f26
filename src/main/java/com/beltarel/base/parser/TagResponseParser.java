/*
 * Parses tag responses into a JsonData whose task list holds Tag objects. In paged mode it reads
 * "results" along with count, next and previous. Otherwise it reads a sync reply: the CREATE,
 * UPDATE and DELETE arrays, in that order, are parsed into one list. parseTags handles the first
 * two arrays and parseDeleteResults handles the third.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.Tag;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagResponseParser extends BaseParser {

	/**
	 * The flag is stored in BaseParser, and both parseBody and parseTags read it.
	 */
	public TagResponseParser(boolean paged) {
		this.paged = paged;
	}

	// {"CREATE": [], "UPDATE": [], "DELETE": [{"code": 200134, "detail": 2}]}
	@SuppressLint("NewApi")
	@Override
	protected Object parseBody(String result) throws JSONException {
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
			data.setTask(parseTags(objects));
		} else {
			data = new JsonData();
			// A sync reply has no paging, so the count is 0 and the links are null.
			data.setCount(0);
			data.setNext(null);
			data.setPrevious(null);

			ArrayList list = new ArrayList();
			// CREATE, UPDATE and DELETE must all be present, or getJSONArray throws. Their results
			// are added to the list in that order.
			JSONArray array = json.getJSONArray("CREATE");
			if (array.length() > 0) {
				list.addAll(parseTags(array));
			}

			array = json.getJSONArray("UPDATE");
			if (array.length() > 0) {
				list.addAll(parseTags(array));
			}

			array = json.getJSONArray("DELETE");
			if (array.length() > 0) {
				list.addAll(parseDeleteResults(array));
			}
			data.setTask(list);
		}
		return data;
	}

	private ArrayList parseTags(JSONArray objects) throws JSONException {
		ArrayList Tags = new ArrayList();

		for (int i = 0; i < objects.length(); i++) {
			Tag tag = new Tag();
			JSONObject contact = (JSONObject) objects.get(i);
			// Each date string goes through TextUtil.orDefaultDate before conversion, so a missing
			// date is handled by that default.
			tag.setCreate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(contact.optString("created_at"))));
			tag.setUpdate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(contact.optString("updated_at"))));
			tag.setDelete_flag(contact.optInt("deleted_flag"));
			tag.setModified_flag(contact.optInt("modified_flag"));

			if (!paged) {
				// The l_id value is read only in sync replies.
				tag.setOld_id(contact.optInt("l_id"));
			}

			tag.setId(contact.optInt("id"));
			tag.setValue(TextUtil.nullToEmpty(contact.optString("value")));
			tag.setType(contact.optInt("type"));
			// Every parsed tag starts with sync_failed set to 0.
			tag.setSync_failed(0);
			Tags.add(tag);
		}
		return Tags;
	}

	private ArrayList parseDeleteResults(JSONArray objects) throws JSONException {
		ArrayList results = new ArrayList();
		for (int i = 0; i < objects.length(); i++) {
			Tag contact = new Tag();
			JSONObject delete = (JSONObject) objects.get(i);
			int code = delete.optInt("code");
			// Code 200134 marks the id in "detail" as deleted and synced, and code 400134 marks it
			// as failed. Any other code still adds a blank Tag.
			switch (code) {
			case 200134:
				contact.setId(delete.optInt("detail"));
				contact.setSync_failed(0);
				contact.setDelete_flag(1);
				break;
			case 400134:
				contact.setId(delete.optInt("detail"));
				contact.setSync_failed(1);
				break;
			}
			results.add(contact);
		}
		return results;
	}
}
