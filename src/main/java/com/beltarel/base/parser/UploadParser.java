/*
 * Parses JSON bodies into a JsonData whose task list holds Upload objects that describe a file by
 * its URL, URI, type, size, name and owning user. The paged flag from the constructor picks the
 * layout. A paged body yields one page from "results" with its count and next and previous links.
 * An unpaged sync reply yields CREATE and UPDATE uploads from parseUploads, followed by DELETE
 * results from parseSyncResults, in one list.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.Upload;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UploadParser extends BaseParser {

	public UploadParser(boolean paged) {
		this.paged = paged;
	}

	/**
	 * Creates one Upload per element, in array order; a non-object element makes the cast throw.
	 * Integer fields such as size and user default to 0 when missing.
	 */
	private ArrayList parseUploads(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			Upload upload = new Upload();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);

			upload.setCreate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(jsonDetailObject.optString("created_at"))));
			upload.setUpdate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(jsonDetailObject.optString("updated_at"))));
			upload.setDelete_flag(jsonDetailObject.optInt("deleted_flag"));
			upload.setModified_flag(jsonDetailObject.optInt("modified_flag"));
			if (!paged) {
				upload.setOld_id(jsonDetailObject.optInt("l_id"));
			}
			upload.setId(jsonDetailObject.optInt("id"));
			upload.setFileUrl(TextUtil.nullToEmpty(jsonDetailObject
					.optString("url")));
			upload.setFileUri(TextUtil.nullToEmpty(jsonDetailObject
					.optString("uri")));
			upload.setFileType(TextUtil.nullToEmpty(jsonDetailObject
					.optString("file_type")));
			upload.setFileSize(jsonDetailObject.optInt("file_size"));
			upload.setUserId(jsonDetailObject.optInt("user"));
			// The stored file name comes from the "name" key.
			upload.setFileName(TextUtil.nullToEmpty(jsonDetailObject
					.optString("name")));

			// Uploads parsed here always start with the failure mark cleared; only DELETE results
			// set it to 1.
			upload.setSync_failed(0);

			list.add(upload);
		}
		return list;
	}

	@Override
	protected Object parseBody(String jsonBody) throws JSONException {
		// If parseJsonObject gives null, no JsonData is built and null is returned.
		JSONObject jsonObject = parseJsonObject(jsonBody);
		JsonData jsonData = null;
		if (jsonObject != null) {
			if (paged) {
				// A missing or non-array "results" makes getJSONArray throw and ends the parse.
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				jsonData = new JsonData();
				jsonData.setCount(jsonObject.optInt("count"));
				jsonData.setNext(jsonObject.optString("next"));
				jsonData.setPrevious(jsonObject.optString("previous"));
				jsonData.setTask(parseUploads(jsonArray));
			} else {
				jsonData = new JsonData();
				// Sync replies carry no paging, so count is 0 and both links are null.
				jsonData.setCount(0);
				jsonData.setNext(null);
				jsonData.setPrevious(null);
				ArrayList array = new ArrayList();
				// CREATE, UPDATE and DELETE must all be arrays, or getJSONArray throws. With 2
				// creates, 0 updates and 1 delete result, the delete result lands at index 2.
				JSONArray jsonCreateArray = jsonObject.getJSONArray("CREATE");
				if (jsonCreateArray.length() > 0) {
					array.addAll(parseUploads(jsonCreateArray));
				}
				JSONArray jsonUpdateArray = jsonObject.getJSONArray("UPDATE");
				if (jsonUpdateArray.length() > 0) {
					array.addAll(parseUploads(jsonUpdateArray));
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

	// Maps each DELETE result code to the item's sync state
	private ArrayList parseSyncResults(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			Upload upload = new Upload();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);
			// The upload id comes from "detail". 200134 clears the failure mark and sets the
			// delete flag; 400134 sets the failure mark only.
			int code = jsonDetailObject.optInt("code");
			switch (code) {
			case 200134:
				upload.setId(jsonDetailObject.optInt("detail"));
				upload.setSync_failed(0);
				upload.setDelete_flag(1);
				break;
			case 400134:
				upload.setId(jsonDetailObject.optInt("detail"));
				upload.setSync_failed(1);
				break;
			default:
				break;
			}
			// Every DELETE element yields one Upload, including those whose code matched no case.
			list.add(upload);
		}
		return list;
	}

}
