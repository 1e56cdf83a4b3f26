/*
 * Converts JSON bodies into a JsonData whose task list holds LeadStatu objects with a name,
 * timestamps and flags. The paged flag given to the constructor selects the layout. A paged body
 * gives one page from "results" with its count and next and previous links. An unpaged sync reply
 * combines CREATE and UPDATE records from parseStatuses with DELETE results from parseSyncResults,
 * in that order.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.stage.LeadStatu;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LeadStatusParser extends BaseParser {

	public LeadStatusParser(boolean paged) {
		this.paged = paged;
	}

	/**
	 * Makes one LeadStatu per element, in array order; the cast throws if an element is not a JSON
	 * object. Missing integer keys become 0 through optInt.
	 */
	private ArrayList parseStatuses(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();

		for (int i = 0; i < ja.length(); i++) {
			LeadStatu leadStatu = new LeadStatu();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);

			leadStatu.setCreate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(jsonDetailObject.optString("created_at"))));
			leadStatu.setDelete_flag(jsonDetailObject.optInt("deleted_flag"));
			leadStatu.setModified_flag(jsonDetailObject
					.optInt("modified_flag"));
			leadStatu.setName(TextUtil.nullToEmpty(jsonDetailObject
					.optString("name")));
			leadStatu.setUpdate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(jsonDetailObject.optString("updated_at"))));
			if (!paged) {
				leadStatu.setOld_id(jsonDetailObject.optInt("l_id"));
			}
			leadStatu.setId(jsonDetailObject.optInt("id"));
			// Parsed statuses always start with the failure mark cleared; only DELETE results set
			// it to 1.
			leadStatu.setSync_failed(0);
			list.add(leadStatu);
		}
		return list;
	}

	@Override
	protected Object parseBody(String jsonBody) throws JSONException {
		// When parseJsonObject yields null, the method returns null without building a JsonData.
		JSONObject jsonObject = parseJsonObject(jsonBody);
		JsonData jsonData = null;
		if (jsonObject != null) {
			if (paged) {
				// A missing or non-array "results" makes getJSONArray throw and aborts the parse.
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				jsonData = new JsonData();
				jsonData.setCount(jsonObject.optInt("count"));
				jsonData.setNext(jsonObject.optString("next"));
				jsonData.setPrevious(jsonObject.optString("previous"));
				jsonData.setTask(parseStatuses(jsonArray));
			} else {
				jsonData = new JsonData();
				// Sync replies are not paged, so count is 0 and both links are null.
				jsonData.setCount(0);
				jsonData.setNext(null);
				jsonData.setPrevious(null);

				ArrayList array = new ArrayList();
				// Each of CREATE, UPDATE and DELETE must be an array, or getJSONArray throws. With
				// 2 creates and 2 updates, the creates sit at 0 and 1 and the updates at 2 and 3.
				JSONArray jsonCreateArray = jsonObject.getJSONArray("CREATE");
				if (jsonCreateArray.length() > 0) {
					array.addAll(parseStatuses(jsonCreateArray));
				}
				JSONArray jsonUpdateArray = jsonObject.getJSONArray("UPDATE");
				if (jsonUpdateArray.length() > 0) {
					array.addAll(parseStatuses(jsonUpdateArray));
				}
				JSONArray jsonDeleteArray = jsonObject.getJSONArray("DELETE");
				if (jsonDeleteArray.length() > 0) {
					array.addAll(parseSyncResults(jsonDeleteArray));
				}
				jsonData.setTask(array);
			}

		}
		return jsonData;
	}

	// Maps each DELETE result code to the status's sync state
	private ArrayList parseSyncResults(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			LeadStatu status = new LeadStatu();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);
			// The id is taken from "detail". 200134 clears the failure mark and sets the delete
			// flag; 400134 sets the failure mark only.
			int code = jsonDetailObject.optInt("code");
			switch (code) {
			case 200134:
				status.setId(jsonDetailObject.optInt("detail"));
				status.setSync_failed(0);
				status.setDelete_flag(1);
				break;
			case 400134:
				status.setId(jsonDetailObject.optInt("detail"));
				status.setSync_failed(1);
				break;
			default:
				break;
			}
			// Even with an unmatched code a LeadStatu is added, so there is one entry per DELETE
			// element.
			list.add(status);
		}
		return list;
	}
}
