/*
 * Turns a JSON response body into a JsonData whose task list holds ContactPerson objects. The
 * constructor sets the inherited paged flag, and parseBody branches on it. A paged body gives one
 * page of records from "results", along with the count and the next and previous links. An unpaged
 * body is a sync reply: its CREATE and UPDATE arrays go through parseContacts, and its DELETE
 * array goes through parseSyncResults, all into one list.
 */
package com.beltarel.base.parser;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactPersonParser extends BaseParser {

	public ContactPersonParser(boolean paged) {
		this.paged = paged;
	}

	/**
	 * Builds one ContactPerson per array element, in array order. Each element must be a JSON
	 * object, or the cast throws ClassCastException. Missing numeric keys read as 0 through
	 * optInt.
	 */
	private ArrayList parseContacts(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			ContactPerson leadStatu = new ContactPerson();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);

			leadStatu.setCreate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(jsonDetailObject.optString("created_at"))));
			leadStatu.setUpdate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(jsonDetailObject.optString("updated_at"))));
			leadStatu.setDelete_flag(jsonDetailObject.optInt("deleted_flag"));
			leadStatu.setModified_flag(jsonDetailObject
					.optInt("modified_flag"));
			leadStatu.setCompanyId(jsonDetailObject.optInt("company"));
			leadStatu.setFirstName(TextUtil.nullToEmpty(jsonDetailObject
					.optString("last_name")));
			leadStatu.setLastName(TextUtil.nullToEmpty(jsonDetailObject
					.optString("first_name")));
			leadStatu.setTitle(TextUtil.nullToEmpty(jsonDetailObject
					.optString("tile")));
			leadStatu.setBaseId(jsonDetailObject.optInt("contact_base"));
			
			// makeName is called only after the name and title setters, so anything it derives
			// from the object sees the values just read.
			leadStatu.makeName();
			if (!paged) {
				leadStatu.setOld_id(jsonDetailObject.optInt("l_id"));
			}
			leadStatu.setId(jsonDetailObject.optInt("id"));
			// Every record parsed here has its sync failure mark cleared; only DELETE results can
			// carry a failure mark of 1.
			leadStatu.setSync_failed(0);
			list.add(leadStatu);
		}
		return list;
	}

	@Override
	protected Object parseBody(String jsonBody) throws JSONException {
		// If parseJsonObject gives null, both branches are skipped and the method returns null,
		// not an empty JsonData.
		JSONObject jsonObject = parseJsonObject(jsonBody);
		JsonData jsonData = null;
		if (jsonObject != null) {
			if (paged) {
				// getJSONArray throws JSONException when "results" is missing or is not an array,
				// so the whole parse fails.
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				jsonData = new JsonData();
				jsonData.setCount(jsonObject.optInt("count"));
				jsonData.setNext(jsonObject.optString("next"));
				jsonData.setPrevious(jsonObject.optString("previous"));
				jsonData.setTask(parseContacts(jsonArray));
			} else {
				jsonData = new JsonData();
				// Sync replies carry no paging, so count is 0 and both links are null.
				jsonData.setCount(0);
				jsonData.setNext(null);
				jsonData.setPrevious(null);
				ArrayList array = new ArrayList();
				// CREATE, UPDATE and DELETE must all be present as arrays, or getJSONArray throws.
				// The list is filled in that order: with 2 creates, 1 update and 1 delete result,
				// the creates sit at 0 and 1, the update at 2 and the delete result at 3.
				JSONArray jsonCreateArray = jsonObject.getJSONArray("CREATE");
				if (jsonCreateArray.length() > 0) {
					array.addAll(parseContacts(jsonCreateArray));
				}
				JSONArray jsonUpdateArray = jsonObject.getJSONArray("UPDATE");
				if (jsonUpdateArray.length() > 0) {
					array.addAll(parseContacts(jsonUpdateArray));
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

	// Maps each DELETE result code to the contact's sync state
	private ArrayList parseSyncResults(JSONArray ja) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			ContactPerson status = new ContactPerson();
			JSONObject jsonDetailObject = (JSONObject) ja.get(i);
			// A delete result names its record by "detail", not "id". Code 200134 clears the
			// failure mark and sets the delete flag; 400134 sets the failure mark only.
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
			// Any other code still adds a ContactPerson with no fields set here, so the list keeps
			// one entry per DELETE element.
			list.add(status);
		}
		return list;
	}
}
