/*
 * Builds a JsonData of CallAssosication records from a JSON response, with the paged flag from the
 * constructor choosing the layout. Paged responses supply count, next, previous and a results
 * array. Sync responses supply CREATE, UPDATE and DELETE arrays, which are appended in that order
 * under count 0 and null links. Each record links a call id to an entity id and type. Delete
 * entries become records that hold only an id and the sync outcome.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.logic.CallAssosication;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class CallAssosicationParser extends BaseParser
{
	public CallAssosicationParser(boolean paged) {
		this.paged=paged;
	}
	
	/**
	 * Each record starts with sync_failed 0, and old_id is filled from l_id only outside paged
	 * mode.
	 */
	private ArrayList parseCallAssosications(JSONArray jArray) throws JSONException
	{

		ArrayList callAssosicationArr=new ArrayList();
		for (int i=0; i < jArray.length(); i++)
		{
		    CallAssosication callAssosication=new CallAssosication();
		    // A non-object element throws ClassCastException here, which escapes parse because it
		    // catches only IOException and JSONException.
		    JSONObject jObject = (JSONObject) jArray.get(i);
		   
		    // optString turns a missing created_at into an empty string, which goes through
		    // orDefaultDate before conversion.
		    callAssosication.setCreate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(jObject.optString("created_at"))));
		    callAssosication.setUpdate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(jObject.optString("updated_at"))));
		    callAssosication.setDelete_flag(jObject.optInt("deleted_flag"));
		    callAssosication.setModified_flag(jObject.optInt("modified_flag"));
		    callAssosication.setCallLogId(jObject.optInt("call_id"));
		    callAssosication.setUserId(jObject.optInt("user"));
		    callAssosication.setEntityId(jObject.optInt("entity_id"));
		    callAssosication.setEntityType(jObject.optInt("entity_type"));
		    
			if (!paged)
				callAssosication.setOld_id(jObject.optInt("l_id"));
		    
			callAssosication.setId(jObject.optInt("id"));
			callAssosication.setSync_failed(0);
		    callAssosicationArr.add(callAssosication);
		}
        return  callAssosicationArr;
	}
	
	
	@Override
	protected Object parseBody(String content) throws JSONException
	{
		JsonData onesData=null;
		ArrayList ones=null;
		JSONObject jObject = parseJsonObject(content);
		
		if(jObject==null)
		{
			//no content;
		}
		else if(paged)
		{
			// A missing results array throws JSONException; parse logs it and returns null.
			JSONArray jArray2 = jObject.getJSONArray("results");
		
			onesData=new JsonData();
			
			onesData.setCount(jObject.optInt("count"));
			// An absent next becomes an empty string, while a JSON null becomes the text "null".
			onesData.setNext(jObject.optString("next"));
			onesData.setPrevious(jObject.optString("previous"));
			
			ones=parseCallAssosications(jArray2);
			onesData.setTask(ones);
			
		}else
		{
			
			JSONArray jArray1=null;
			onesData=new JsonData();
			onesData.setCount(0);
			onesData.setNext(null);
			onesData.setPrevious(null);
			ones=new ArrayList();
		
			// CREATE, UPDATE and DELETE must all exist, even if empty, or the whole response is
			// dropped.
			jArray1 = jObject.getJSONArray("CREATE");
			if(jArray1.length()>0)
			{
				ArrayList onesCreate=parseCallAssosications(jArray1);
				ones.addAll(onesCreate);
			}
			jArray1 = jObject.getJSONArray("UPDATE");
			if(jArray1.length()>0)
			{
				ArrayList onesUpdate=parseCallAssosications(jArray1);
				ones.addAll(onesUpdate);
			}
			jArray1 = jObject.getJSONArray("DELETE");
			if(jArray1.length()>0)
			{
				ArrayList onesDelete=parseDeleteResults(jArray1);
				ones.addAll(onesDelete);
			}
			onesData.setTask(ones);
		
		}
		return onesData;
	}

	/**
	 * Every entry adds a record: code 200134 sets delete_flag 1 and sync_failed 0, 400134 sets
	 * sync_failed 1, and other codes add a record with nothing set.
	 */
	private ArrayList parseDeleteResults(JSONArray jArray) throws JSONException
	{
		ArrayList ones=new ArrayList();
		for (int i=0; i < jArray.length(); i++)
		{
		    CallAssosication  callAssosication= new CallAssosication();
		    JSONObject jObject = (JSONObject) jArray.get(i);
		    int code=jObject.optInt("code");
		    switch (code) {
				
		    case 200134:
		    	//assosication sync delete
		    	callAssosication.setId(jObject.optInt("detail"));
		    	callAssosication.setSync_failed(0);	
		    	callAssosication.setDelete_flag(1);
		    	
				break;
			case 400134:
				//assosication sync delete failed
				callAssosication.setId(jObject.optInt("detail"));
		    	callAssosication.setSync_failed(1);
		    	
				break;
			default:
				break;
			}
		    ones.add(callAssosication);
		}
		return  ones;
	}

}
