/*
 * Parses a JSON response body into a JsonData listing DealStageChanged records, each holding a
 * deal, its from and to stage names and their ids. In paged mode it reads count, next, previous
 * and results. Otherwise it joins the CREATE, UPDATE and DELETE arrays of a sync reply into one
 * list. parseStageChanges builds full records, and parseDeletedStageChanges builds deletion
 * results from a code and a detail id.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.logic.DealStageChanged;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DealStageChangedJsonParser extends BaseParser {

	public DealStageChangedJsonParser(boolean paged) {
		this.paged = paged;
	}

	/**
	 * Records keep array order. An element that is not an object throws ClassCastException from
	 * the cast.
	 */
	private ArrayList<DealStageChanged> parseStageChanges(JSONArray stagesArray)
			throws JSONException {
		ArrayList<DealStageChanged> result = new ArrayList<DealStageChanged>();
		for (int i = 0; i < stagesArray.length(); i++) {
			DealStageChanged item = new DealStageChanged();
			JSONObject json_temp = (JSONObject) stagesArray.get(i);
			
			item.setCreate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(json_temp.optString("created_at"))));
			
			item.setUpdate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(json_temp.optString("updated_at"))));
			
			item.setDelete_flag(json_temp.optInt("deleted_flag"));
			// Stage names use optString, which returns an empty string when the key is absent; the
			// ids below fall back to 0.
			item.setFromStage(json_temp.optString("from_stage"));
			item.setModified_flag(json_temp.optInt("modified_flag"));
			item.setToStage(json_temp.optString("to_stage"));
			
			item.setFromId(json_temp.optInt("from_id"));
			item.setToId(json_temp.optInt("to_id"));
			item.setUserId(json_temp.optInt("user"));
			item.setDealId(json_temp.optInt("deal"));
			
			// The old id is read only for sync replies.
			if(!paged) item.setOld_id(json_temp.optInt("l_id"));
			
			item.setId(json_temp.optInt("id"));
			// Every record parsed here is marked as not failed.
			item.setSync_failed(0);
			
			result.add(item);
		}
		return result;
	}

	@Override
	protected Object parseBody(String bodyString) throws JSONException {
		JSONObject json_result = parseJsonObject(bodyString);
		
		JsonData jsonDaata = null;
		
		// When no JSON object can be parsed, the method returns null.
		if(json_result == null){
			jsonDaata = null;
		} else {
			
			if (paged) {
				// results must exist in paged mode, or getJSONArray throws JSONException.
				JSONArray stagesArray = json_result.getJSONArray("results");
				jsonDaata = new JsonData();
				jsonDaata.setCount(json_result.optInt("count"));
				jsonDaata.setNext(json_result.optString("next"));
				jsonDaata.setPrevious(json_result.optString("previous"));
				jsonDaata.setTask(parseStageChanges(stagesArray));
			} else {
				jsonDaata = new JsonData();
				jsonDaata.setCount(0);
				jsonDaata.setNext(null);
				jsonDaata.setPrevious(null);
				
				// Created, updated and deletion entries are appended in that order, under count 0.
				// Parsing stops with JSONException if any of the three arrays is missing.
				ArrayList<DealStageChanged> stages = new ArrayList<DealStageChanged>();
				
				//创建
				JSONArray createArray = json_result.getJSONArray("CREATE");
				if(createArray.length() > 0)
					stages.addAll(parseStageChanges(createArray));
				
				//更新
				JSONArray updateArray = json_result.getJSONArray("UPDATE");
				if(updateArray.length() > 0)
					stages.addAll(parseStageChanges(updateArray));
				
				//删除
				JSONArray deleteArray = json_result.getJSONArray("DELETE");
				if(deleteArray.length() > 0)
					stages.addAll(parseDeletedStageChanges(deleteArray));
				
				jsonDaata.setTask(stages);
			}
		}
		return jsonDaata;
	}

	private ArrayList<DealStageChanged> parseDeletedStageChanges(
			JSONArray stagesArray) throws JSONException {
		ArrayList<DealStageChanged> result = new ArrayList<DealStageChanged>();
		for (int i = 0; i < stagesArray.length(); i++) {
			DealStageChanged model = new DealStageChanged();
			JSONObject json_temp = (JSONObject) stagesArray.get(i);
			
			// The record id comes from detail. For an unhandled code, the switch sets nothing and
			// the record is still appended with default fields.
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
