/*
 * Parses JSON bodies into a JsonData whose task list holds LeadStatuChanged records, each tying a
 * lead and a user to a move between two statuses. The paged flag from the constructor decides the
 * layout. A paged body yields one page from "results" with its count and next and previous links.
 * An unpaged sync reply merges CREATE and UPDATE records from parseChanges with DELETE results
 * from parseSyncResults into a single list.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.logic.LeadStatuChanged;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LeadStatusChangeParser extends BaseParser {

	public LeadStatusChangeParser(boolean paged) {
		this.paged = paged;
	}

	/**
	 * Builds one LeadStatuChanged per element, in order; a non-object element makes the cast
	 * throw. Each status appears twice, as text from "from_status" and "to_status" and as a number
	 * from "from_id" and "to_id".
	 */
	private ArrayList parseChanges(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);
			LeadStatuChanged change = new LeadStatuChanged();
			// The id comes from "id"; sync replies also give the local id it replaces in "l_id".
			int id = jsonDetailObject.optInt("id");
			change.setId(id);
			if (!paged) {
				int l_id = jsonDetailObject.optInt("l_id");
				change.setOld_id(l_id);
			}

			change.setCreate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(jsonDetailObject.optString("created_at"))));
			change.setUpdate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(jsonDetailObject.optString("updated_at"))));
			// deleted_flag and modified_flag are read as ints, and optInt gives 0 for a missing
			// key.
			change.setDelete_flag(jsonDetailObject.optInt("deleted_flag"));
			change.setFromStatu(TextUtil.nullToEmpty(jsonDetailObject
					.optString("from_status")));
			change.setToStatu(TextUtil.nullToEmpty(jsonDetailObject
					.optString("to_status")));
			change.setLeadId(jsonDetailObject.optInt("lead"));
			change.setUserId(jsonDetailObject.optInt("user"));
			change.setFromId(jsonDetailObject.optInt("from_id"));
			change.setToId(jsonDetailObject.optInt("to_id"));
			change.setModified_flag(jsonDetailObject.optInt("modified_flag"));

			// Every change parsed here has its failure mark cleared; a mark of 1 comes only from a
			// DELETE result.
			change.setSync_failed(0);
			list.add(change);
		}
		return list;
	}

	@Override
	protected Object parseBody(String jsonBody) throws JSONException {
		// When parseJsonObject returns null, neither branch runs and the result is null.
		JSONObject jsonObject = parseJsonObject(jsonBody);
		JsonData jsonData = null;
		if (jsonObject != null) {
			if (paged) {
				// getJSONArray throws if "results" is missing or is not an array.
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				jsonData = new JsonData();
				jsonData.setCount(jsonObject.optInt("count"));
				jsonData.setNext(jsonObject.optString("next"));
				jsonData.setPrevious(jsonObject.optString("previous"));
				jsonData.setTask(parseChanges(jsonArray));
			} else {
				jsonData = new JsonData();
				// Sync replies have no paging, so count is 0 and both links are null.
				jsonData.setCount(0);
				jsonData.setNext(null);
				jsonData.setPrevious(null);
				ArrayList array = new ArrayList();
				// CREATE, UPDATE and DELETE must each be an array, or getJSONArray throws. CREATE
				// records come first: with 3 creates and 1 update, the update lands at index 3.
				JSONArray jsonCreateArray = jsonObject.getJSONArray("CREATE");
				if (jsonCreateArray.length() > 0) {
					array.addAll(parseChanges(jsonCreateArray));
				}
				JSONArray jsonUpdateArray = jsonObject.getJSONArray("UPDATE");
				if (jsonUpdateArray.length() > 0) {
					array.addAll(parseChanges(jsonUpdateArray));
				}
				// DELETE entries are delete results, added after CREATE and UPDATE.
				JSONArray jsonDeleteArray = jsonObject.getJSONArray("DELETE");
				if (jsonDeleteArray.length() > 0) {
					array.addAll(parseSyncResults(jsonDeleteArray));
				}
				jsonData.setTask(array);
			}
		}
		return jsonData;
	}

	// Maps each DELETE result code to the change's sync state
	private ArrayList parseSyncResults(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			LeadStatuChanged change = new LeadStatuChanged();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);
			// 200134 clears the failure mark and sets the delete flag, and 400134 sets the failure
			// mark. Other codes add a change with nothing set.
			switch (jsonDetailObject.optInt("code")) {
			case 200134:
				// A delete result carries its change's id in "detail", not in "id".
				change.setId(jsonDetailObject.optInt("detail"));
				change.setSync_failed(0);
				change.setDelete_flag(1);
				break;
			case 400134:
				change.setId(jsonDetailObject.optInt("detail"));
				change.setSync_failed(1);
				break;
			default:
				break;
			}
			// The change is added whatever the code was, so the output gains exactly one entry per
			// DELETE element.
			list.add(change);
		}
		return list;
	}

}
