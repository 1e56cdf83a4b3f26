/*
 * Parses JSON bodies into a JsonData whose task list holds Source objects, each only an id and a
 * name. The paged flag from the constructor selects the layout. A paged body gives one page from
 * "results" with its count and next and previous links. An unpaged sync reply joins CREATE and
 * UPDATE sources from parseSources with DELETE results from parseSyncResults.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.stage.Source;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SourceParser extends BaseParser {

	public SourceParser(boolean paged) {
		this.paged = paged;
	}

	/**
	 * One Source per element, in order; the cast throws on a non-object element. Only the id, the
	 * name and, for unpaged replies, "l_id" are read: no timestamps, flags or failure mark are set
	 * here.
	 */
	private ArrayList parseSources(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			Source source = new Source();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);

			if (!paged) {
				source.setOld_id(jsonDetailObject.optInt("l_id"));
			}
			source.setId(jsonDetailObject.optInt("id"));

			source.setName(TextUtil.nullToEmpty(jsonDetailObject
					.optString("name")));
			list.add(source);
		}
		return list;
	}

	@Override
	protected Object parseBody(String jsonBody) throws JSONException {
		// A null from parseJsonObject leaves jsonData null, and null is returned.
		JSONObject jsonObject = parseJsonObject(jsonBody);
		JsonData jsonData = null;
		if (jsonObject != null) {
			if (paged) {
				// A missing or non-array "results" makes getJSONArray throw.
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				jsonData = new JsonData();
				jsonData.setCount(jsonObject.optInt("count"));
				jsonData.setNext(jsonObject.optString("next"));
				jsonData.setPrevious(jsonObject.optString("previous"));
				jsonData.setTask(parseSources(jsonArray));
			} else {
				jsonData = new JsonData();
				// Sync replies carry no paging, so count is 0 and both links are null.
				jsonData.setCount(0);
				jsonData.setNext(null);
				jsonData.setPrevious(null);

				ArrayList array = new ArrayList();
				// CREATE and UPDATE must also exist as arrays, or getJSONArray throws. With 2
				// creates and 1 update, the update sits at index 2.
				JSONArray jsonCreateArray = jsonObject.getJSONArray("CREATE");
				if (jsonCreateArray.length() > 0) {
					array.addAll(parseSources(jsonCreateArray));
				}
				JSONArray jsonUpdateArray = jsonObject.getJSONArray("UPDATE");
				if (jsonUpdateArray.length() > 0) {
					array.addAll(parseSources(jsonUpdateArray));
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

	// Maps each DELETE result code to the source's sync state
	private ArrayList parseSyncResults(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			Source source = new Source();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);
			// 200134 clears the failure mark and sets the delete flag, and 400134 sets the failure
			// mark. Other codes add a source with nothing set.
			switch (jsonDetailObject.optInt("code")) {
			case 200134:
				// The source id in a delete result comes from "detail", not "id".
				source.setId(jsonDetailObject.optInt("detail"));
				source.setSync_failed(0);
				source.setDelete_flag(1);
				break;
			case 400134:
				source.setId(jsonDetailObject.optInt("detail"));
				source.setSync_failed(1);
				break;
			default:
				break;
			}
			// Each DELETE element gives exactly one Source in the output.
			list.add(source);
		}
		return list;
	}
}
