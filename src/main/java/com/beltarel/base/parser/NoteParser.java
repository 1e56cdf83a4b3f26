/*
 * Reads JSON bodies into a JsonData whose task list holds Note objects, each with text content and
 * a numeric link to the record it is attached to. The constructor's paged flag selects the layout.
 * A paged body yields one page from "results" with its count and next and previous links. An
 * unpaged sync reply yields CREATE and UPDATE notes from parseNotes, followed by DELETE results
 * from parseSyncResults.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.Note;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NoteParser extends BaseParser {

	public NoteParser(boolean paged) {
		this.paged = paged;
	}

	/**
	 * Creates one Note per element, keeping array order; a non-object element makes the cast
	 * throw. Integer fields default to 0 when their key is missing.
	 */
	private ArrayList parseNotes(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			Note note = new Note();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);

			note.setContent(TextUtil.nullToEmpty(jsonDetailObject
					.optString("content")));
			note.setCreate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(jsonDetailObject.optString("created_at"))));
			note.setUpdate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(jsonDetailObject.optString("updated_at"))));
			note.setDelete_flag(jsonDetailObject.optInt("deleted_flag"));
			note.setModified_flag(jsonDetailObject.optInt("modified_flag"));
			// Both "notable_id" and "notable_type" are read as ints, so the attached record's kind
			// is stored as a number, not as text.
			note.setNoteableId(jsonDetailObject.optInt("notable_id"));
			note.setUserId(jsonDetailObject.optInt("user"));
			note.setNoteableType(jsonDetailObject.optInt("notable_type"));
			if (!paged) {
				note.setOld_id(jsonDetailObject.optInt("l_id"));
			}
			note.setId(jsonDetailObject.optInt("id"));

			// New notes parsed here never carry a failure mark; only DELETE results set it.
			note.setSync_failed(0);
			list.add(note);
		}
		return list;
	}

	@Override
	protected Object parseBody(String jsonBody) throws JSONException {
		// A null from parseJsonObject makes the method return null.
		JSONObject jsonObject = parseJsonObject(jsonBody);
		JsonData jsonData = null;
		if (jsonObject != null) {
			if (paged) {
				// getJSONArray throws JSONException if "results" is absent or not an array.
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				jsonData = new JsonData();
				jsonData.setCount(jsonObject.optInt("count"));
				jsonData.setNext(jsonObject.optString("next"));
				jsonData.setPrevious(jsonObject.optString("previous"));
				jsonData.setTask(parseNotes(jsonArray));
			} else {
				jsonData = new JsonData();
				// A sync reply has no paging, so count is 0 and both links are null.
				jsonData.setCount(0);
				jsonData.setNext(null);
				jsonData.setPrevious(null);
				ArrayList array = new ArrayList();
				// CREATE, UPDATE and DELETE are all required arrays. The list gets the creates
				// first, then the updates, then the delete results: with 1 of each, the indexes
				// are 0, 1 and 2.
				JSONArray jsonCreateArray = jsonObject.getJSONArray("CREATE");
				if (jsonCreateArray.length() > 0) {
					array.addAll(parseNotes(jsonCreateArray));
				}
				JSONArray jsonUpdateArray = jsonObject.getJSONArray("UPDATE");
				if (jsonUpdateArray.length() > 0) {
					array.addAll(parseNotes(jsonUpdateArray));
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

	// Maps each DELETE result code to the note's sync state
	private ArrayList parseSyncResults(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			Note note = new Note();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);
			// Delete results give the note id in "detail". 200134 clears the failure mark and sets
			// the delete flag; 400134 sets the failure mark only.
			int code = jsonDetailObject.optInt("code");
			switch (code) {
			case 200134:
				note.setId(jsonDetailObject.optInt("detail"));
				note.setSync_failed(0);
				note.setDelete_flag(1);
				break;
			case 400134:
				note.setId(jsonDetailObject.optInt("detail"));
				note.setSync_failed(1);
				break;
			default:
				break;
			}
			// One Note is added per element, including elements whose code matched no case.
			list.add(note);
		}
		return list;
	}
}
