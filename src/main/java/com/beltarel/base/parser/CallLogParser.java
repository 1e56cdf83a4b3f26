/*
 * Maps a JSON response to a JsonData of CallLog records, in paged or sync layout as chosen by the
 * constructor flag. Paged responses give count, next, previous and a results array. Sync responses
 * give CREATE, UPDATE and DELETE arrays, appended in that order with count 0 and null links.
 * Create and update entries carry the full call data: called party, status, duration, direction,
 * number, summary and outcome id. Delete entries carry only an id and the sync outcome.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.CallLog;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CallLogParser extends BaseParser
{
    public CallLogParser(boolean paged) {
        this.paged=paged;
    }
	
    /**
     * Sets sync_failed 0 on every log, and reads l_id into old_id only when not paged.
     */
    private ArrayList parseCallLogs(JSONArray jArray) throws JSONException
	{
		ArrayList callLogArr=new ArrayList();
		for (int i=0; i < jArray.length(); i++)
		{
		    CallLog callLog=new CallLog();
		    // An element that is not an object throws ClassCastException, which parse does not
		    // catch.
		    JSONObject jObject = (JSONObject) jArray.get(i);
		    // A missing created_at arrives from optString as an empty string and passes through
		    // orDefaultDate before conversion.
		    callLog.setCreate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(jObject.optString("created_at"))));
		    callLog.setUpdate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(jObject.optString("updated_at"))));
		    callLog.setDelete_flag(jObject.optInt("deleted_flag"));
		    callLog.setModified_flag(jObject.optInt("modified_flag"));
		    callLog.setUserId(jObject.optInt("user"));
		    callLog.setCalledId(jObject.optInt("called_id"));
		    callLog.setCalledType(jObject.optInt("called_type"));
		    // A missing call_status, phone_num or summary yields an empty string, and a JSON null
		    // yields the text "null".
		    callLog.setCallStatus(jObject.optString("call_status"));
		    callLog.setDuration(jObject.optInt("duration"));
		    callLog.setIsInComing(jObject.optInt("is_incoming"));
		    callLog.setPhoneNum(jObject.optString("phone_num"));
		    callLog.setSummary(jObject.optString("summary"));
		    callLog.setOutComeId(jObject.optInt("outcome"));
		    
		    if (!paged)
                callLog.setOld_id(jObject.optInt("l_id"));
		    
		    callLog.setId(jObject.optInt("id"));
		    callLog.setSync_failed(0);
		    
		    callLogArr.add(callLog);
		}
        return  callLogArr;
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
			// If results is missing, getJSONArray throws JSONException, which parse logs before
			// returning null.
			JSONArray jArray2 = jObject.getJSONArray("results");
        
            onesData=new JsonData();
            
            onesData.setCount(jObject.optInt("count"));
            onesData.setNext(jObject.optString("next"));
            onesData.setPrevious(jObject.optString("previous"));
            
            ones=parseCallLogs(jArray2);
            onesData.setTask(ones);
            
        }else
		{
			
			JSONArray jArray1=null;
			onesData=new JsonData();
			onesData.setCount(0);
			onesData.setNext(null);
			onesData.setPrevious(null);
			ones=new ArrayList();
			// All three sync keys must be present even when empty, or the whole response fails to
			// parse.
			jArray1 = jObject.getJSONArray("CREATE");
			if(jArray1.length()>0)
			{
				ArrayList onesCreate=parseCallLogs(jArray1);
				ones.addAll(onesCreate);
			}
			jArray1 = jObject.getJSONArray("UPDATE");
			if(jArray1.length()>0)
			{
			   ArrayList onesUpdate=parseCallLogs(jArray1);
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
	 * Adds one CallLog per entry: code 200134 sets delete_flag 1 and sync_failed 0, code 400134
	 * sets sync_failed 1, and any other code adds a CallLog with no fields set.
	 */
	private ArrayList parseDeleteResults(JSONArray jArray) throws JSONException
	{
		ArrayList ones=new ArrayList();
		for (int i=0; i < jArray.length(); i++)
		{
		    CallLog  callLog= new CallLog();
		    JSONObject jObject = (JSONObject) jArray.get(i);
		    int code=jObject.optInt("code");
		    switch (code) {
				
			case 200134:
				// call log sync delete
				callLog.setId(jObject.optInt("detail"));
		    	callLog.setSync_failed(0);
		    	callLog.setDelete_flag(1);
				break;
			case 400134:
				// call log sync delete failed
			    callLog.setId(jObject.optInt("detail"));
		    	callLog.setSync_failed(1);
				break;
			default:
				break;
			}
		    
		    ones.add(callLog);
		}
		return  ones;
	}

}
