/*
 * Parses a JSON response body into a JsonData that carries a list of ContactBase records. The
 * paged flag set in the constructor picks one of two shapes. A page has count, next, previous and
 * a results array. A sync reply has CREATE, UPDATE and DELETE arrays, which are merged into one
 * list. Created and updated entries become full records through parseBases, while DELETE entries
 * go through parseDeletedBases, which fills only the id and the flags.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ContactBaseJsonParser extends BaseParser {

	/**
	 * The flag goes to the inherited paged field, which parseBases and parseBody both read on
	 * every call.
	 */
	public ContactBaseJsonParser(boolean paged) {
		this.paged = paged;
	}

	/**
	 * Builds one ContactBase per array element, in array order. Missing keys fall back to org.json
	 * defaults: optInt gives 0 and optDouble gives NaN, so a record without gps_latitude reaches
	 * setLagtitude as NaN. An element that is not a JSON object fails the cast with
	 * ClassCastException, which the throws clause does not cover.
	 */
	private ArrayList<ContactBase> parseBases(JSONArray basesArray)
			throws JSONException {
		ArrayList<ContactBase> result = new ArrayList<ContactBase>();
		for (int i = 0; i < basesArray.length(); i++) {
			ContactBase item = new ContactBase();
			JSONObject json_temp = (JSONObject) basesArray.get(i);

			item.setAddress(TextUtil.nullToEmpty(json_temp.optString("address")));
			item.setCity(TextUtil.nullToEmpty(json_temp.optString("city")));
			item.setCountry(TextUtil.nullToEmpty(json_temp.optString("country")));
			item.setCreate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(json_temp.optString("created_at"))));
			item.setDelete_flag(json_temp.optInt("deleted_flag"));
			item.setDescription(TextUtil.nullToEmpty(json_temp.optString("description")));
			item.setEmail(TextUtil.nullToEmpty(json_temp.optString("email")));
			item.setFax(TextUtil.nullToEmpty(json_temp.optString("fax")));
			item.setLagtitude(json_temp.optDouble("gps_latitude"));
			item.setLongitude(json_temp.optDouble("gps_longitude"));
			// l_id is read only in sync mode; on paged responses old_id keeps the ContactBase
			// default.
			if(!paged) item.setOld_id(json_temp.optInt("l_id"));
			
			item.setId(json_temp.optInt("id"));
			item.setIndustry(TextUtil.nullToEmpty(json_temp.optString("industry")));
			item.setMobile(TextUtil.nullToEmpty(json_temp.optString("mobile")));
			item.setModified_flag(json_temp.optInt("modified_flag"));
			item.setNoCallLoging(json_temp.optInt("no_call_logging"));
			item.setOwnerId(json_temp.optInt("owner"));
			item.setPhone(TextUtil.nullToEmpty(json_temp.optString("phone")));
			item.setQq(TextUtil.nullToEmpty(json_temp.optString("qq")));
			item.setRegion(TextUtil.nullToEmpty(json_temp.optString("region")));
			item.setRenren(TextUtil.nullToEmpty(json_temp.optString("renren")));
			item.setUpdate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(json_temp.optString("updated_at"))));
			item.setWebSite(TextUtil.nullToEmpty(json_temp.optString("website")));
			item.setWeibo(TextUtil.nullToEmpty(json_temp.optString("weibo")));
			item.setZip(TextUtil.nullToEmpty(json_temp.optString("zip")));
			// Every full record starts with its failure mark cleared; only the 400134 branch of
			// parseDeletedBases sets it to 1.
			item.setSync_failed(0);
			item.setUserId(json_temp.optInt("user"));
			
			// getLong throws on a missing or non-numeric key and the catch drops it. Each of the
			// three fields is read on its own, so a bad one keeps its default and the others
			// are still set.
			try {
				item.setPeriodEnd(json_temp.getLong("period_end"));
			} catch (Exception e) {
				
			}
			try {
				item.setPeriodStart(json_temp.getLong("period_start"));
			} catch (Exception e) {
				
			}
			try {
				item.setPeriodTime(json_temp.getLong("period_time"));
			} catch (Exception e) {
				
			}
			
			result.add(item);
		}
		return result;
	}

	@Override
	protected Object parseBody(String bodyString) throws JSONException {
		// A null from parseJsonObject makes the method return null instead of an empty JsonData.
		JSONObject json_result = parseJsonObject(bodyString);
		
		JsonData jsonDaata = null;
		
		if(json_result == null){
			jsonDaata = null;
		} else {
			
			if (paged) {
				// getJSONArray throws JSONException when results is absent, so such a page fails
				// the whole parse rather than giving an empty list.
				JSONArray basesArray = json_result.getJSONArray("results");
				jsonDaata = new JsonData();
				jsonDaata.setCount(json_result.optInt("count"));
				jsonDaata.setNext(json_result.optString("next"));
				jsonDaata.setPrevious(json_result.optString("previous"));
				jsonDaata.setTask(parseBases(basesArray));
			} else {
				jsonDaata = new JsonData();
				jsonDaata.setCount(0);
				jsonDaata.setNext(null);
				jsonDaata.setPrevious(null);
				
				// All three arrays are required, because a missing CREATE, UPDATE or DELETE throws
				// JSONException. Results are appended in that order, so CREATE of 2, UPDATE of 1
				// and DELETE of 1 give four items with the deletion last.
				ArrayList<ContactBase> bases = new ArrayList<ContactBase>();
				
				//创建
				JSONArray createArray = json_result.getJSONArray("CREATE");
				if(createArray.length() > 0)
					bases.addAll(parseBases(createArray));
				
				//更新
				JSONArray updateArray = json_result.getJSONArray("UPDATE");
				if(updateArray.length() > 0)
					bases.addAll(parseBases(updateArray));
				
				//删除
				JSONArray deleteArray = json_result.getJSONArray("DELETE");
				if(deleteArray.length() > 0)
					bases.addAll(parseDeletedBases(deleteArray));
				
				jsonDaata.setTask(bases);
			}
		}
		return jsonDaata;
	}

	/**
	 * The id comes from detail, not id. A code other than the two handled still adds a ContactBase
	 * with every field at its default, so the output size always equals the array length.
	 */
	private ArrayList<ContactBase> parseDeletedBases(
			JSONArray basesArray) throws JSONException {
		ArrayList<ContactBase> result = new ArrayList<ContactBase>();
		for (int i = 0; i < basesArray.length(); i++) {
			ContactBase model = new ContactBase();
			JSONObject json_temp = (JSONObject) basesArray.get(i);
			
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
