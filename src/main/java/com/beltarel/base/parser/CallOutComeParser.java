/*
 * Reads a JSON response into a JsonData of CallOutCome records, using the layout chosen by the
 * paged flag passed to the constructor. Paged responses give count, next, previous and a results
 * array. Sync responses give CREATE, UPDATE and DELETE arrays, added in that order with count 0
 * and null links. Create and update entries carry a name plus the shared timestamps and flags.
 * Delete entries carry only an id and the sync outcome.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.CallOutCome;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CallOutComeParser extends BaseParser
{
    public CallOutComeParser(boolean paged) {
        this.paged=paged;
    }
	
    /**
     * Each outcome gets sync_failed 0, and old_id is taken from l_id only outside paged mode.
     */
    private ArrayList parseCallOutComes(JSONArray jArray) throws JSONException
	{
		ArrayList callOutComeArr=new ArrayList();
		for (int i=0; i < jArray.length(); i++)
		{
		    CallOutCome callOutCome=new CallOutCome();
		    // A non-object element throws ClassCastException, which escapes parse.
		    JSONObject jObject = (JSONObject) jArray.get(i);
		    // optString already returns an empty string for a missing name, and nullToEmpty is
		    // applied on top of it.
		    callOutCome.setName(TextUtil.nullToEmpty(jObject.optString("name")));
		    callOutCome.setCreate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(jObject.optString("created_at"))));
		    callOutCome.setUpdate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(jObject.optString("updated_at"))));
		    callOutCome.setDelete_flag(jObject.optInt("deleted_flag"));
		    callOutCome.setModified_flag(jObject.optInt("modified_flag"));
		    
		    if (!paged)
                callOutCome.setOld_id(jObject.optInt("l_id"));
		    
		    callOutCome.setId(jObject.optInt("id"));
		    callOutCome.setSync_failed(0);
		    
		    callOutComeArr.add(callOutCome);
		}
        return  callOutComeArr;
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
		}else if(paged)
		{
			// A missing results array throws JSONException, so parse logs it and returns null.
			JSONArray jArray2 = jObject.getJSONArray("results");
        
            onesData=new JsonData();
            
            onesData.setCount(jObject.optInt("count"));
            // An absent link gives an empty string, and a JSON null gives the text "null".
            onesData.setNext(jObject.optString("next"));
            onesData.setPrevious(jObject.optString("previous"));
            
            ones=parseCallOutComes(jArray2);
            onesData.setTask(ones);
            
        }else
		{
			
			JSONArray jArray1=null;
			onesData=new JsonData();
			onesData.setCount(0);
			onesData.setNext(null);
			onesData.setPrevious(null);
			ones=new ArrayList();
			// CREATE, UPDATE and DELETE must all exist, even if empty, or parsing fails for the
			// whole response.
			jArray1 = jObject.getJSONArray("CREATE");
			if(jArray1.length()>0)
			{
				ArrayList onesCreate=parseCallOutComes(jArray1);
				ones.addAll(onesCreate);
			}
			jArray1 = jObject.getJSONArray("UPDATE");
			if(jArray1.length()>0)
			{
			   ArrayList onesUpdate=parseCallOutComes(jArray1);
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
	 * Each entry adds an outcome: code 200134 sets delete_flag 1 and sync_failed 0, code 400134
	 * sets sync_failed 1, and any other code adds an outcome with nothing set.
	 */
	private ArrayList parseDeleteResults(JSONArray jArray) throws JSONException
	{
		ArrayList ones=new ArrayList();
		for (int i=0; i < jArray.length(); i++)
		{
		    CallOutCome  callOutCome= new CallOutCome();
		    JSONObject jObject = (JSONObject) jArray.get(i);
		    int code=jObject.optInt("code");
		    switch (code) {
				
			case 200134:
				// call outcome sync delete
				callOutCome.setId(jObject.optInt("detail"));
		    	callOutCome.setSync_failed(0);
		    	callOutCome.setDelete_flag(1);
				break;
			case 400134:
				// call outcome sync delete failed
			    callOutCome.setId(jObject.optInt("detail"));
			    callOutCome.setSync_failed(1);
				break;
			default:
				break;
			}
		    
		    ones.add(callOutCome);
		}
		return  ones;
	}

}
