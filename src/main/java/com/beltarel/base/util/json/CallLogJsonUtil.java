/*
 * Serialises call logs into one JSON object whose CREATE, UPDATE and DELETE arrays mirror the
 * three input lists in order. Every entry in all three arrays gets the same fourteen keys. These
 * are the formatted timestamps, the flags and local id, the called party and its type, status,
 * duration, direction, number, summary, outcome and the call's own user id. The text is printed to
 * standard output once the object is complete, then returned.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.CallLog;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class CallLogJsonUtil {
	/**
	 * Empty lists give empty arrays. A null list or any other exception is caught and printed, and
	 * the stringer's text is returned regardless, so the caller never receives an exception.
	 */
	public static String toJson(List<CallLog> create, List<CallLog> update, List<CallLog> delete) {
		AppPreferences.getUserId();

		JSONStringer text = new JSONStringer();
		try {
			text.object();
			text.key("CREATE");
			text.array();

			for (int i = 0; i < create.size(); i++) {

				CallLog call = create.get(i);

				text.object();
				text.key("created_at").value(new DateTime(call.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(call.getDelete_flag());
				// Unlike the id/l_id split in the other converters in this package, all three
				// arrays here key the local id as l_id.
				text.key("l_id").value(call.getId());
				text.key("modified_flag").value(call.getModified_flag());
				text.key("updated_at").value(new DateTime(call.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.key("called_id").value(call.getCalledId());
				text.key("called_type").value(call.getCalledType());
				text.key("call_status").value(call.getCallStatus());
				text.key("duration").value(call.getDuration());
				text.key("is_incoming").value(call.getIsInComing());
				text.key("phone_num").value(call.getPhoneNum());
				text.key("summary").value(call.getSummary());
				text.key("outcome").value(call.getOutComeId());
				// The user value comes from each call entity, not from AppPreferences.
				text.key("user").value(call.getUserId());

				text.endObject();

			}

			
			text.endArray();
			
			text.key("UPDATE");
			text.array();
			
			for (int i = 0; i < update.size(); i++) {
				
				CallLog call = update.get(i);
				
				text.object();
				text.key("created_at").value(new DateTime(call.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(call.getDelete_flag());
				text.key("l_id").value(call.getId());
				// UPDATE entries pass the entity's own modified_flag through unchanged, the same
				// as CREATE and DELETE.
				text.key("modified_flag").value(call.getModified_flag());
				text.key("updated_at").value(new DateTime(call.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.key("called_id").value(call.getCalledId());
				text.key("called_type").value(call.getCalledType());
				text.key("call_status").value(call.getCallStatus());
				text.key("duration").value(call.getDuration());
				text.key("is_incoming").value(call.getIsInComing());
				text.key("phone_num").value(call.getPhoneNum());
				text.key("summary").value(call.getSummary());
				text.key("outcome").value(call.getOutComeId());
				text.key("user").value(call.getUserId());
				
				text.endObject();
				
			}
			
			
			text.endArray();
			
			text.key("DELETE");
			text.array();
			
			for (int i = 0; i < delete.size(); i++) {
				
				CallLog call = delete.get(i);
				
				text.object();
				text.key("created_at").value(new DateTime(call.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(call.getDelete_flag());
				text.key("l_id").value(call.getId());
				text.key("modified_flag").value(call.getModified_flag());
				text.key("updated_at").value(new DateTime(call.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.key("called_id").value(call.getCalledId());
				text.key("called_type").value(call.getCalledType());
				text.key("call_status").value(call.getCallStatus());
				text.key("duration").value(call.getDuration());
				text.key("is_incoming").value(call.getIsInComing());
				text.key("phone_num").value(call.getPhoneNum());
				text.key("summary").value(call.getSummary());
				text.key("outcome").value(call.getOutComeId());
				text.key("user").value(call.getUserId());
				
				text.endObject();
				
			}
			

			text.endArray();
			
			text.endObject();
			// Printed only after the outer object has closed without an exception.
			System.out.println("CallsJsonUtil" + text.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return text.toString();
	}
}
