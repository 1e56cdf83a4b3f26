/*
 * Parses tagging responses into a JsonData whose task list holds Tagging objects. Paged mode reads
 * "results" and the paging fields. Sync mode joins the CREATE, UPDATE and DELETE arrays in that
 * order. The delete entries become Taggings that carry only an id and flags.
 */
package com.beltarel.base.parser;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.logic.Tagging;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaggingResponseParser extends BaseParser {

	public TaggingResponseParser(boolean paged) {
		this.paged = paged;
	}

	// {"CREATE": [], "UPDATE": [], "DELETE": [{"code": 200134, "detail": 2}]}
	@Override
	protected Object parseBody(String result) throws JSONException {
		// When parseJsonObject gives null, parseBody returns null and builds no JsonData.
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
			data.setTask(parseTaggings(objects));
		} else {
			data = new JsonData();
			// Sync replies carry no paging, so the count is 0 and the next and previous links are
			// null.
			data.setCount(0);
			data.setNext(null);
			data.setPrevious(null);

			ArrayList list = new ArrayList();
			// All three arrays are required. A missing key makes getJSONArray throw, which ends
			// the whole parse.
			JSONArray array = json.getJSONArray("CREATE");
			if (array.length() > 0) {
				list.addAll(parseTaggings(array));
			}

			array = json.getJSONArray("UPDATE");
			if (array.length() > 0) {
				list.addAll(parseTaggings(array));
			}

			array = json.getJSONArray("DELETE");
			if (array.length() > 0) {
				list.addAll(parseDeleteResults(array));
			}
			data.setTask(list);
		}
		return data;
	}

	private ArrayList parseTaggings(JSONArray objects) throws JSONException {
		ArrayList taggings = new ArrayList();

		for (int i = 0; i < objects.length(); i++) {
			Tagging tagging = new Tagging();
			JSONObject contact = (JSONObject) objects.get(i);
			// Date strings pass through TextUtil.orDefaultDate before they are converted.
			tagging.setCreate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(contact.optString("created_at"))));
			tagging.setUpdate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(contact.optString("updated_at"))));
			tagging.setModified_flag(contact.optInt("modified_flag"));
			tagging.setTagableId(contact.optInt("taggable_id"));
			tagging.setTagableType(contact.optInt("taggable_type"));
			tagging.setTagId(contact.optInt("tag"));

			if (!paged) {
				// l_id is read only in sync replies.
				tagging.setOld_id(contact.optInt("l_id"));
			}

			tagging.setId(contact.optInt("id"));
			tagging.setSync_failed(0);
			// "user" is used if present; if not, "owner" is used, and if neither exists the id is
			// 0.
			tagging.setUserId(contact.optInt("user", contact.optInt("owner")));
			taggings.add(tagging);
		}
		return taggings;
	}

	private ArrayList parseDeleteResults(JSONArray objects) throws JSONException {
		ArrayList results = new ArrayList();
		for (int i = 0; i < objects.length(); i++) {
			Tagging contact = new Tagging();
			JSONObject delete = (JSONObject) objects.get(i);
			int code = delete.optInt("code");
			// 200134 sets the id from "detail", clears sync_failed and sets delete_flag. 400134
			// sets the id and sync_failed. Any other code adds an empty Tagging.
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
