/*
 * Parses a JSON response body into a JsonData listing ConversionLog records. Each record ties
 * together ids for a user, task, deal, lead, company contact and person contact. The paged flag
 * chooses between a page with count, next, previous and results, and a sync reply whose CREATE,
 * UPDATE and DELETE arrays become one list. Created and updated entries go through parseLogs, and
 * deletion results through parseDeletedLogs.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.logic.ConversionLog;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ConversionLogJsonParser extends BaseParser {

	public ConversionLogJsonParser(boolean paged) {
		this.paged = paged;
	}

	/**
	 * Link ids are read with optInt, so a record that lacks, for example, deal gets deal id 0.
	 * lead_description becomes the lead name. Output order matches array order.
	 */
	private ArrayList<ConversionLog> parseLogs(JSONArray logsArray)
			throws JSONException {
		ArrayList<ConversionLog> result = new ArrayList<ConversionLog>();
		for (int i = 0; i < logsArray.length(); i++) {
			ConversionLog item = new ConversionLog();
			JSONObject json_temp = (JSONObject) logsArray.get(i);
			
			item.setCreate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(json_temp.optString("created_at"))));

			item.setUpdate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(json_temp.optString("updated_at"))));
			
			item.setDelete_flag(json_temp.optInt("deleted_flag"));
			item.setModified_flag(json_temp.optInt("modified_flag"));
			// Only sync replies carry l_id; paged records leave old_id unset.
			if(!paged) item.setOld_id(json_temp.optInt("l_id"));
			
			item.setId(json_temp.optInt("id"));
			item.setUserId(json_temp.optInt("user"));
			item.setTaskId(json_temp.optInt("task"));
			item.setDealId(json_temp.optInt("deal"));
			item.setLeadId(json_temp.optInt("lead"));
			item.setCompanyId(json_temp.optInt("company_contact"));
			item.setPersonId(json_temp.optInt("person_contact"));
			item.setLeadName(TextUtil.nullToEmpty(json_temp.optString("lead_description")));
			// Parsed records are marked as not failed; the failure mark is set only by
			// parseDeletedLogs for code 400134.
			item.setSync_failed(0);
			
			result.add(item);
		}
		return result;
	}

	@Override
	protected Object parseBody(String bodyString) throws JSONException {
		JSONObject json_result = parseJsonObject(bodyString);
		
		JsonData jsonDaata = null;
		
		// When the body does not parse to an object, null is returned and no list is built.
		if(json_result == null){
			jsonDaata = null;
		} else {
			
			if (paged) {
				// results is mandatory in paged mode; getJSONArray throws JSONException if it is
				// missing.
				JSONArray logsArray = json_result.getJSONArray("results");
				jsonDaata = new JsonData();
				jsonDaata.setCount(json_result.optInt("count"));
				jsonDaata.setNext(json_result.optString("next"));
				jsonDaata.setPrevious(json_result.optString("previous"));
				jsonDaata.setTask(parseLogs(logsArray));
			} else {
				jsonDaata = new JsonData();
				jsonDaata.setCount(0);
				jsonDaata.setNext(null);
				jsonDaata.setPrevious(null);
				
				// Sync replies have no paging, so count is 0 and next and previous are null. A
				// reply with one created, no updated and three deleted entries yields four logs,
				// with the three deletions at the end.
				ArrayList<ConversionLog> logs = new ArrayList<ConversionLog>();
				
				//创建
				JSONArray createArray = json_result.getJSONArray("CREATE");
				if(createArray.length() > 0)
					logs.addAll(parseLogs(createArray));
				
				//更新
				JSONArray updateArray = json_result.getJSONArray("UPDATE");
				if(updateArray.length() > 0)
					logs.addAll(parseLogs(updateArray));
				
				//删除
				JSONArray deleteArray = json_result.getJSONArray("DELETE");
				if(deleteArray.length() > 0)
					logs.addAll(parseDeletedLogs(deleteArray));
				
				jsonDaata.setTask(logs);
			}
		}
		return jsonDaata;
	}

	/**
	 * The log id is read from detail. Codes other than the two handled still produce a
	 * ConversionLog with default fields.
	 */
	private ArrayList<ConversionLog> parseDeletedLogs(
			JSONArray logsArray) throws JSONException {
		ArrayList<ConversionLog> result = new ArrayList<ConversionLog>();
		for (int i = 0; i < logsArray.length(); i++) {
			ConversionLog model = new ConversionLog();
			JSONObject json_temp = (JSONObject) logsArray.get(i);
			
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
