/*
 * Parses a JSON response body into a JsonData whose list holds ContactCompany records. In paged
 * mode it reads count, next and previous plus a results array. Otherwise it joins the CREATE,
 * UPDATE and DELETE arrays of a sync reply into one list, with fixed empty paging values. Full
 * records are built by parseCompanies, and DELETE entries by parseDeletedCompanies, which sets
 * only the id and the flags.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ContactCompanyJsonParser extends BaseParser {

	public ContactCompanyJsonParser(boolean paged) {
		this.paged = paged;
	}

	/**
	 * Array order is kept. Each key is read with opt methods, so an absent contact_base or id
	 * becomes 0 rather than an error. A non-object element fails the cast with ClassCastException.
	 */
	private ArrayList<ContactCompany> parseCompanies(JSONArray companiesArray)
			throws JSONException {
		ArrayList<ContactCompany> result = new ArrayList<ContactCompany>();
		for (int i = 0; i < companiesArray.length(); i++) {
			ContactCompany item = new ContactCompany();
			JSONObject json_temp = (JSONObject) companiesArray.get(i);
			
			item.setCompanyName(json_temp.optString("company_name"));
			item.setCreate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(json_temp.optString("created_at"))));
			item.setDelete_flag(json_temp.optInt("deleted_flag"));
			item.setModified_flag(json_temp.optInt("modified_flag"));
			item.setBaseId(json_temp.optInt("contact_base"));
			item.setUpdate_time(TextUtil.DateConverter.convert(TextUtil
					.orDefaultDate(json_temp.optString("updated_at"))));
			// The old id is taken only when the reply is not paged.
			if(!paged) item.setOld_id(json_temp.optInt("l_id"));
			
			item.setId(json_temp.optInt("id"));
			item.setSync_failed(0);
			
			result.add(item);
		}
		return result;
	}

	@Override
	protected Object parseBody(String bodyString) throws JSONException {
		JSONObject json_result = parseJsonObject(bodyString);
		
		JsonData jsonDaata = null;
		
		// Returning null here lets the caller tell an unparseable body from a reply with no
		// records.
		if(json_result == null){
			jsonDaata = null;
		} else {
			if (paged) {
				// A page without a results array throws JSONException from getJSONArray.
				JSONArray companiesArray = json_result.getJSONArray("results");
				jsonDaata = new JsonData();
				jsonDaata.setCount(json_result.optInt("count"));
				jsonDaata.setNext(json_result.optString("next"));
				jsonDaata.setPrevious(json_result.optString("previous"));
				jsonDaata.setTask(parseCompanies(companiesArray));
			} else {
				jsonDaata = new JsonData();
				jsonDaata.setCount(0);
				jsonDaata.setNext(null);
				jsonDaata.setPrevious(null);
				
				// Updated records follow created ones and deletions come last, in a single list
				// with count 0. Skipping the empty arrays changes nothing, since parsing an empty
				// array adds no items.
				ArrayList<ContactCompany> companies = new ArrayList<ContactCompany>();
				
				//创建
				JSONArray createArray = json_result.getJSONArray("CREATE");
				if(createArray.length() > 0)
					companies.addAll(parseCompanies(createArray));
				
				//更新
				JSONArray updateArray = json_result.getJSONArray("UPDATE");
				if(updateArray.length() > 0)
					companies.addAll(parseCompanies(updateArray));
				
				//删除
				JSONArray deleteArray = json_result.getJSONArray("DELETE");
				if(deleteArray.length() > 0)
					companies.addAll(parseDeletedCompanies(deleteArray));
				
				jsonDaata.setTask(companies);
			}
		}
		return jsonDaata;
	}

	/**
	 * Each DELETE entry carries its id under detail. An entry with any other code is still added,
	 * with every field left at its default.
	 */
	private ArrayList<ContactCompany> parseDeletedCompanies(
			JSONArray companiesArray) throws JSONException {
		ArrayList<ContactCompany> result = new ArrayList<ContactCompany>();
		for (int i = 0; i < companiesArray.length(); i++) {
			ContactCompany model = new ContactCompany();
			JSONObject json_temp = (JSONObject) companiesArray.get(i);
			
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
