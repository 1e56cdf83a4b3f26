/*
 * Turns a JSON response into a JsonData of Attachment objects in one of two shapes, chosen by the
 * paged flag set in the constructor. Paged mode reads count, next, previous and a results array.
 * Sync mode joins the CREATE, UPDATE and DELETE arrays in that order, with count 0 and null links.
 * Create and update entries are mapped field by field, while delete entries carry only an id and
 * an outcome code.
 */
package com.beltarel.base.parser;

import android.annotation.SuppressLint;

import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.Attachment;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class AttachmentParser extends BaseParser
{
	public AttachmentParser(boolean paged) {
		this.paged=paged;
	}
	/**
	 * Every parsed item gets sync_failed 0, and l_id is read into old_id only when not paged.
	 */
	private ArrayList parseAttachments(JSONArray jArray) throws JSONException
	{
		ArrayList attachmentArr=new ArrayList();
		for (int i=0; i < jArray.length(); i++)
		{
			Attachment attachment= new Attachment();
            // If an element is not an object, this cast throws ClassCastException, which parse
            // does not catch, unlike JSONException.
            JSONObject jObject = (JSONObject) jArray.get(i);
         
            if (!paged)
           		 attachment.setOld_id(jObject.optInt("l_id"));
            attachment.setId(jObject.optInt("id"));
            // A missing created_at comes back from optString as an empty string and passes through
            // orDefaultDate before conversion.
            attachment.setCreate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(jObject.optString("created_at"))));
            attachment.setUpdate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(jObject.optString("updated_at"))));
            attachment.setDelete_flag(jObject.optInt("deleted_flag"));
            attachment.setModified_flag(jObject.optInt("modified_flag"));
            attachment.setAttachableId(jObject.optInt("attachable_id"));
            attachment.setAttachableType(jObject.optInt("attachable_type"));
            attachment.setUserId(jObject.optInt("user"));
            attachment.setUploadId(jObject.optInt("uploads"));
            attachment.setSync_failed(0);
            attachmentArr.add(attachment);
		}
		return attachmentArr;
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
			// If results is missing, getJSONArray throws JSONException, which parse logs before
			// returning null.
			JSONArray jArray2 = jObject.getJSONArray("results");
		
			onesData=new JsonData();
			
			onesData.setCount(jObject.optInt("count"));
			// optString gives an empty string when the key is absent, and the text "null" when the
			// value is JSON null.
			onesData.setNext(jObject.optString("next"));
			onesData.setPrevious(jObject.optString("previous"));
			
			ones=parseAttachments(jArray2);
			onesData.setTask(ones);
			
		}else
		{
			
			JSONArray jArray1=null;
			onesData=new JsonData();
			onesData.setCount(0);
			onesData.setNext(null);
			onesData.setPrevious(null);
			ones=new ArrayList(); 
		
			// All three keys must be present even when empty, or getJSONArray throws and the whole
			// response is lost.
			jArray1 = jObject.getJSONArray("CREATE");
			if(jArray1.length()>0)
			{
				ArrayList onesCreate=parseAttachments(jArray1);
				ones.addAll(onesCreate);
			}
			jArray1 = jObject.getJSONArray("UPDATE");
			if(jArray1.length()>0)
			{
				ArrayList onesUpdate=parseAttachments(jArray1);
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
	 * One Attachment is added per entry whatever the code: 200134 marks a confirmed delete
	 * (delete_flag 1, sync_failed 0), 400134 a failed one (sync_failed 1), and any other code adds
	 * an Attachment with no fields set.
	 */
	private ArrayList parseDeleteResults(JSONArray jArray) throws JSONException
	{
		ArrayList ones=new ArrayList();
		for (int i=0; i < jArray.length(); i++)
		{
			Attachment attachment= new Attachment();
		    JSONObject jObject = (JSONObject) jArray.get(i);
		    int code=jObject.optInt("code");
		    switch (code) {
		    case 200134:
		    	// attachment sync delete
		    	attachment.setId(jObject.optInt("detail"));
		    	attachment.setSync_failed(0);
		    	attachment.setDelete_flag(1);
				break;
			case 400134:
				// attachment sync delete failed
				attachment.setId(jObject.optInt("detail"));
		    	attachment.setSync_failed(1);
				break;

			default:
				break;
			}
		    
		    ones.add(attachment);
		}
		return  ones;
	}

}
