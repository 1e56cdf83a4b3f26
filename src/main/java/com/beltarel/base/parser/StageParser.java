/*
 * Builds a JsonData of Stage objects from JSON bodies; each stage has a text code, a name and an
 * ordinal. The paged flag from the constructor selects the layout. A paged body gives one page
 * from "results" with its count and next and previous links. An unpaged sync reply merges CREATE
 * and UPDATE stages from parseStages with DELETE results from parseSyncResults.
 */
package com.beltarel.base.parser;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.stage.Stage;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StageParser extends BaseParser {
	public StageParser(boolean paged) {
		this.paged = paged;
	}

	/**
	 * One Stage per element, in order, and a non-object element makes the cast throw. No "l_id" is
	 * read in either mode, so the paged flag only affects parseBody here.
	 */
	private ArrayList parseStages(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			Stage stage = new Stage();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);
			stage.setCode(jsonDetailObject.optString("code"));
			stage.setId(jsonDetailObject.optInt("id"));
			// Every stage parsed here has its failure mark cleared.
			stage.setSync_failed(0);
			stage.setName(TextUtil.nullToEmpty(jsonDetailObject
					.optString("name")));
			stage.setOrdinal(jsonDetailObject.optInt("ordinal"));
			list.add(stage);
		}
		return list;
	}

	@Override
	protected Object parseBody(String jsonBody) throws JSONException {
		// When parseJsonObject returns null, the method returns null.
		JSONObject jsonObject = parseJsonObject(jsonBody);
		JsonData jsonData = null;
		if (jsonObject != null) {
			if (paged) {
				// getJSONArray throws if "results" is missing or not an array.
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				jsonData = new JsonData();
				jsonData.setCount(jsonObject.optInt("count"));
				jsonData.setNext(jsonObject.optString("next"));
				jsonData.setPrevious(jsonObject.optString("previous"));
				jsonData.setTask(parseStages(jsonArray));
			} else {
				jsonData = new JsonData();
				// Sync replies are not paged, so count is 0 and both links are null.
				jsonData.setCount(0);
				jsonData.setNext(null);
				jsonData.setPrevious(null);
				ArrayList array = new ArrayList();
				// CREATE, UPDATE and DELETE must all be arrays. The output order is creates, then
				// updates, then delete results.
				JSONArray jsonCreateArray = jsonObject.getJSONArray("CREATE");
				if (jsonCreateArray.length() > 0) {
					array.addAll(parseStages(jsonCreateArray));
				}
				JSONArray jsonUpdateArray = jsonObject.getJSONArray("UPDATE");
				if (jsonUpdateArray.length() > 0) {
					array.addAll(parseStages(jsonUpdateArray));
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

	// Maps each DELETE result code to the stage's sync state
	private ArrayList parseSyncResults(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			Stage stage = new Stage();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);
			// The id comes from "detail". 200134 clears the failure mark and leaves the delete
			// flag as it is; 400134 sets the failure mark.
			int code = jsonDetailObject.optInt("code");
			switch (code) {
			case 200134:
				stage.setId(jsonDetailObject.optInt("detail"));
				stage.setSync_failed(0);
				break;
			case 400134:
				stage.setId(jsonDetailObject.optInt("detail"));
				stage.setSync_failed(1);
				break;
			default:
				break;
			}
			// Unmatched codes still add a Stage, one per DELETE element.
			list.add(stage);
		}
		return list;
	}

}
