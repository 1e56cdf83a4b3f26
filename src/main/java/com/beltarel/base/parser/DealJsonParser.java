/*
 * Parses a JSON response body into a JsonData whose list holds Deal records. When paged, the body
 * is a page with count, next, previous and a results array. Otherwise it is a sync reply whose
 * CREATE, UPDATE and DELETE arrays are flattened into one list. Full deals are built by
 * parseDeals, and deletion results by parseDeletedDeals, which fills only the id, the failure mark
 * and the delete flag.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DealJsonParser extends BaseParser {

	public DealJsonParser(boolean paged) {
		this.paged = paged;
	}

	/**
	 * Deals keep the order of the array. The JSON key scope feeds setValue and loss_reason feeds
	 * setLostResson. Absent numeric keys read as 0, so a deal without a stage gets stage id 0.
	 */
	private ArrayList<Deal> parseDeals(JSONArray dealsArray) throws JSONException {
		ArrayList<Deal> result = new ArrayList<Deal>();
		for (int i = 0; i < dealsArray.length(); i++) {
			Deal item = new Deal();
			JSONObject json_temp = (JSONObject) dealsArray.get(i);
			
			// l_id exists only in sync replies, so old_id stays at its default for paged data.
			if(!paged) item.setOld_id(json_temp.optInt("l_id"));
			
			item.setId(json_temp.optInt("id"));
			item.setDelete_flag(json_temp.optInt("deleted_flag"));
			
			item.setUpdate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(json_temp.optString("updated_at"))));
			
			item.setCreate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(json_temp.optString("created_at"))));
			// optDouble returns NaN for a missing or non-numeric coordinate, so a deal without
			// location data carries NaN in both fields.
			item.setLatitude(json_temp.optDouble("gps_latitude"));
			item.setLongitude(json_temp.optDouble("gps_longitude"));
			// A missing or unreadable hot key reads as false.
			item.setHot(json_temp.optBoolean("hot"));
			item.setLostResson(TextUtil.nullToEmpty(json_temp.optString("loss_reason")));
			item.setName(TextUtil.nullToEmpty(json_temp.optString("name")));
			item.setSourceId(json_temp.optInt("source"));
			item.setStageId(json_temp.optInt("stage"));
			item.setOwnerId(json_temp.optInt("owner"));
			item.setUserId(json_temp.optInt("user"));
			item.setValue(json_temp.optInt("scope"));
			item.setOtherSource(TextUtil.nullToEmpty(json_temp.optString("other_source")));
			item.setSync_failed(0);
			
			result.add(item);
		}
		return result;
	}

	@Override
	protected Object parseBody(String bodyString) throws JSONException {
		JSONObject json_result = parseJsonObject(bodyString);
		
		JsonData jsonDaata = null;
		
		// The null from parseJsonObject is passed straight back instead of being wrapped in a
		// JsonData.
		if(json_result == null){
			jsonDaata = null;
		} else {
			
			if (paged) {
				// In paged mode, a body without results fails with JSONException.
				JSONArray dealsArray = json_result.getJSONArray("results");
				jsonDaata = new JsonData();
				jsonDaata.setCount(json_result.optInt("count"));
				jsonDaata.setNext(json_result.optString("next"));
				jsonDaata.setPrevious(json_result.optString("previous"));
				jsonDaata.setTask(parseDeals(dealsArray));
			} else {
				jsonDaata = new JsonData();
				jsonDaata.setCount(0);
				jsonDaata.setNext(null);
				jsonDaata.setPrevious(null);
				
				// In sync mode, count is 0 and next and previous are null. A reply with UPDATE of
				// 3 and empty CREATE and DELETE yields exactly those three deals. A missing key
				// among the three throws.
				ArrayList<Deal> deals = new ArrayList<Deal>();
				
				//创建
				JSONArray createArray = json_result.getJSONArray("CREATE");
				if(createArray.length() > 0)
					deals.addAll(parseDeals(createArray));
				
				//更新
				JSONArray updateArray = json_result.getJSONArray("UPDATE");
				if(updateArray.length() > 0)
					deals.addAll(parseDeals(updateArray));
				
				//删除
				JSONArray deleteArray = json_result.getJSONArray("DELETE");
				if(deleteArray.length() > 0)
					deals.addAll(parseDeletedDeals(deleteArray));
				
				jsonDaata.setTask(deals);
			}
		}
		return jsonDaata;
	}

	/**
	 * 200134 clears the failure mark and sets the delete flag, and 400134 sets the failure mark.
	 */
	private ArrayList<Deal> parseDeletedDeals(
			JSONArray dealsArray) throws JSONException {
		ArrayList<Deal> result = new ArrayList<Deal>();
		// One Deal is added per entry, even for a code outside the two handled; that Deal keeps
		// all defaults, including its id.
		for (int i = 0; i < dealsArray.length(); i++) {
			Deal model = new Deal();
			JSONObject json_temp = (JSONObject) dealsArray.get(i);
			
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
