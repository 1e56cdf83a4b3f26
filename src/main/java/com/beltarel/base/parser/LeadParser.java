/*
 * Turns a JSON response body into a JsonData whose task list holds Lead objects. The paged flag,
 * set by the constructor, picks the layout. A paged body gives one page from "results" with its
 * count and next and previous links. An unpaged sync reply gives CREATE and UPDATE records parsed
 * by parseLeads, followed by DELETE results from parseSyncResults, all in one list.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LeadParser extends BaseParser {

	public LeadParser(boolean paged) {
		this.paged = paged;
	}

	/**
	 * Builds one Lead per element, in array order; a non-object element makes the cast throw.
	 * Owner, user, status and base ids are read with optInt, so a missing key gives 0.
	 */
	private ArrayList parseLeads(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			Lead lead = new Lead();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);

			lead.setCreate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(jsonDetailObject.optString("created_at"))));
			lead.setUpdate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(jsonDetailObject.optString("updated_at"))));
			// Here the delete and modified flags come in as JSON booleans. optBoolean gives false
			// for a missing key, and AndroidUtils.boolToInt turns the value into the int the
			// setters take.
			lead.setDelete_flag(AndroidUtils.boolToInt(jsonDetailObject
					.optBoolean("deleted_flag")));
			lead.setLastName(TextUtil.nullToEmpty(jsonDetailObject
					.optString("first_name")));
			lead.setStatuId(jsonDetailObject.optInt("lead_status"));
			lead.setFirstName(TextUtil.nullToEmpty(jsonDetailObject
					.optString("last_name")));
			lead.setModified_flag(AndroidUtils.boolToInt(jsonDetailObject
					.optBoolean("modified_flag")));
			lead.setBaseId(jsonDetailObject.optInt("contact_base"));
			lead.setCompanyName(TextUtil.nullToEmpty(jsonDetailObject
					.optString("company_name")));
			lead.setTitle(jsonDetailObject.optString("title"));
			if (!paged) {
				lead.setOld_id(jsonDetailObject.optInt("l_id"));
			}
			lead.setId(jsonDetailObject.optInt("id"));
			lead.setSync_failed(0);
			lead.setUserId(jsonDetailObject.optInt("user"));
			lead.setOwnerId(jsonDetailObject.optInt("owner"));
			
			// makeName runs last, after every field read from the element has been set.
			lead.makeName();
			
			list.add(lead);
		}
		return list;
	}

	@Override
	protected Object parseBody(String jsonBody) throws JSONException {
		// A null from parseJsonObject skips both branches, so the method returns null.
		JSONObject jsonObject = parseJsonObject(jsonBody);
		JsonData jsonData = null;
		if (jsonObject != null) {
			if (paged) {
				// A missing or non-array "results" makes getJSONArray throw JSONException, which
				// ends the parse.
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				jsonData = new JsonData();
				jsonData.setCount(jsonObject.optInt("count"));
				jsonData.setNext(jsonObject.optString("next"));
				jsonData.setPrevious(jsonObject.optString("previous"));
				jsonData.setTask(parseLeads(jsonArray));
			} else {
				jsonData = new JsonData();
				// A sync reply has no paging, so count is 0 and both links are null.
				jsonData.setCount(0);
				jsonData.setNext(null);
				jsonData.setPrevious(null);
				ArrayList array = new ArrayList();
				// All three arrays must exist, or getJSONArray throws. The output keeps the order
				// CREATE, then UPDATE, then DELETE: with 1 create, 2 updates and 1 delete result,
				// the indexes are 0, then 1 and 2, then 3.
				JSONArray jsonCreateArray = jsonObject.getJSONArray("CREATE");
				if (jsonCreateArray.length() > 0) {
					array.addAll(parseLeads(jsonCreateArray));
				}
				JSONArray jsonUpdateArray = jsonObject.getJSONArray("UPDATE");
				if (jsonUpdateArray.length() > 0) {
					array.addAll(parseLeads(jsonUpdateArray));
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

	// Maps each DELETE result code to the lead's sync state
	private ArrayList parseSyncResults(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			Lead lead = new Lead();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);
			// The id comes from "detail". Code 200134 clears the failure mark and sets the delete
			// flag; 400134 sets the failure mark only.
			int code = jsonDetailObject.optInt("code");
			switch (code) {
			case 200134:
				lead.setId(jsonDetailObject.optInt("detail"));
				lead.setSync_failed(0);
				lead.setDelete_flag(1);
				break;
			case 400134:
				lead.setId(jsonDetailObject.optInt("detail"));
				lead.setSync_failed(1);
				break;
			default:
				break;
			}
			// A Lead is added for every element, even when the code matched no case and nothing
			// was set.
			list.add(lead);
		}
		return list;
	}

}
