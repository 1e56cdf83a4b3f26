/*
 * Parses a JSON response body into a JsonData listing DealContactMapping records, each linking a
 * deal to a contact id and contact type with an is_main flag. The paged2 field decides the shape.
 * A page has count, next, previous and results. A sync reply has CREATE, UPDATE and DELETE arrays
 * joined into one list. Full records come from parseMappings, and deletion results from
 * parseDeletedMappings.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.logic.DealContactMapping;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DealContactMappingJsonParser extends BaseParser {

	public DealContactMappingJsonParser(boolean paged) {
		// Instance field initializers run before the constructor body, so the false set on paged2
		// below is overwritten with the argument. This class reads only paged2, never the
		// inherited paged.
		this.paged2 = paged;
	}
	
	private boolean paged2 = false;

	private ArrayList<DealContactMapping> parseMappings(JSONArray mappingsArray)
			throws JSONException {
		ArrayList<DealContactMapping> result = new ArrayList<DealContactMapping>();
		for (int i = 0; i < mappingsArray.length(); i++) {
			DealContactMapping item = new DealContactMapping();
			JSONObject json_temp = (JSONObject) mappingsArray.get(i);
			
			// old_id is set from l_id only in sync mode.
			if(!paged2) item.setOld_id(json_temp.optInt("l_id"));
			
			item.setId(json_temp.optInt("id"));
			item.setContactId(json_temp.optInt("contact_id"));
			// contact_type is stored as a number; a missing key gives 0.
			item.setContacType(json_temp.optInt("contact_type"));
			
			item.setCreate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(json_temp.optString("created_at"))));
			
			item.setDelete_flag(json_temp.optInt("deleted_flag"));
			
			item.setUpdate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(json_temp.optString("updated_at"))));
			
			item.setDealId(json_temp.optInt("deal"));
			item.setUserId(json_temp.optInt("user"));
			// optBoolean yields false when is_main is absent or cannot be read as a boolean, so
			// such a mapping is treated as not main.
			item.setMain(json_temp.optBoolean("is_main"));
			// Every mapping parsed here starts with sync_failed at 0.
			item.setSync_failed(0);
			
			result.add(item);
		}
		return result;
	}

	@Override
	protected Object parseBody(String bodyString) throws JSONException {
		JSONObject json_result = parseJsonObject(bodyString);
		
		JsonData jsonDaata = null;
		
		// A body that yields no JSON object gives a null return value.
		if(json_result == null){
			jsonDaata = null;
		} else {
			
			if (paged2) {
				// Paged replies must include results, or getJSONArray throws JSONException.
				JSONArray mappingsArray = json_result.getJSONArray("results");
				jsonDaata = new JsonData();
				jsonDaata.setCount(json_result.optInt("count"));
				jsonDaata.setNext(json_result.optString("next"));
				jsonDaata.setPrevious(json_result.optString("previous"));
				jsonDaata.setTask(parseMappings(mappingsArray));
			} else {
				jsonDaata = new JsonData();
				jsonDaata.setCount(0);
				jsonDaata.setNext(null);
				jsonDaata.setPrevious(null);
				
				// CREATE, UPDATE and DELETE must all be present. Their items are concatenated in
				// that order, so two created and two updated mappings give a list whose first two
				// items are the created ones.
				ArrayList<DealContactMapping> mappings = new ArrayList<DealContactMapping>();
				
				//创建
				JSONArray createArray = json_result.getJSONArray("CREATE");
				if(createArray.length() > 0)
					mappings.addAll(parseMappings(createArray));
				
				//更新
				JSONArray updateArray = json_result.getJSONArray("UPDATE");
				if(updateArray.length() > 0)
					mappings.addAll(parseMappings(updateArray));
				
				//删除
				JSONArray deleteArray = json_result.getJSONArray("DELETE");
				if(deleteArray.length() > 0)
					mappings.addAll(parseDeletedMappings(deleteArray));
				
				jsonDaata.setTask(mappings);
			}
		}
		return jsonDaata;
	}

	/**
	 * detail supplies the mapping id. An entry with an unlisted code still adds a mapping with
	 * default fields, so one model is added per entry.
	 */
	private ArrayList<DealContactMapping> parseDeletedMappings(
			JSONArray mappingsArray) throws JSONException {
		ArrayList<DealContactMapping> result = new ArrayList<DealContactMapping>();
		for (int i = 0; i < mappingsArray.length(); i++) {
			DealContactMapping model = new DealContactMapping();
			JSONObject json_temp = (JSONObject) mappingsArray.get(i);
			
			switch (json_temp.optInt("code")) {
			case 200134:
				//删除同步成功
				model.setId(json_temp.optInt("detail"));
				model.setSync_failed(0);
				model.setDelete_flag(1);
				break;
				
			case 400134:
				//删除同步失败
				model.setId(json_temp.optInt("detail"));
				model.setSync_failed(1);
				break;
			default:
				break;
			}
			result.add(model);
		}
		return result;
	}
}
