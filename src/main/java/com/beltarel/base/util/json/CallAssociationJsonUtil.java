/*
 * Builds the sync JSON for call associations, each linking a call log id to an entity id and type.
 * The result is one object with CREATE, UPDATE and DELETE arrays, filled from the three lists in
 * order. The user id is read once from AppPreferences and written into every record as user,
 * instead of being taken from each entity. The finished text is printed to standard output before
 * it is returned.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.logic.CallAssosication;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class CallAssociationJsonUtil {

	/**
	 * Empty lists yield empty arrays. Any exception, a null list included, is caught inside the
	 * try and printed, and the stringer's text is still returned, so callers get no error signal.
	 */
	public static String toJson(List<CallAssosication> create, List<CallAssosication> update,
			List<CallAssosication> delete) {

		int user_id = AppPreferences.getUserId();
		JSONStringer text = new JSONStringer();
		try {
			text.object();
			text.key("CREATE");
			text.array();

			for (int i = 0; i < create.size(); i++) {

				CallAssosication call_association = create.get(i);
				text.object();
				text.key("call_id").value(call_association.getCallLogId());
				text.key("created_at").value(new DateTime(call_association.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(call_association.getDelete_flag());
				// CREATE entries carry the local id as l_id; the UPDATE and DELETE arrays send the
				// same value as id.
				text.key("l_id").value(call_association.getId());
				text.key("modified_flag").value(call_association.getModified_flag());
				text.key("entity_id").value(call_association.getEntityId());
				text.key("entity_type").value(call_association.getEntityType());
				text.key("user").value(user_id);
				text.key("updated_at").value(new DateTime(call_association.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.endObject();

			}

			text.endArray();
			
			text.key("UPDATE");
			text.array();

			for (int i = 0; i < update.size(); i++) {

				CallAssosication call_association = update.get(i);
				text.object();
				text.key("call_id").value(call_association.getCallLogId());
				text.key("created_at").value(new DateTime(call_association.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(call_association.getDelete_flag());
				text.key("id").value(call_association.getId());
				// UPDATE entries always report modified_flag 0, whatever the entity holds.
				text.key("modified_flag").value(0);
				text.key("entity_id").value(call_association.getEntityId());
				text.key("entity_type").value(call_association.getEntityType());
				text.key("user").value(user_id);
				text.key("updated_at").value(new DateTime(call_association.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.endObject();

			}

			text.endArray();
			
			text.key("DELETE");
			text.array();

			for (int i = 0; i < delete.size(); i++) {

				CallAssosication call_association = delete.get(i);

				text.object();
				text.key("call_id").value(call_association.getCallLogId());
				text.key("created_at").value(new DateTime(call_association.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(call_association.getDelete_flag());
				text.key("id").value(call_association.getId());
				text.key("modified_flag").value(call_association.getModified_flag());
				text.key("entity_id").value(call_association.getEntityId());
				text.key("entity_type").value(call_association.getEntityType());
				text.key("user").value(user_id);
				text.key("updated_at").value(new DateTime(call_association.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.endObject();

			}
			text.endArray();
			
			text.endObject();
			// Reached only when every array and the outer object closed without an exception.
			System.out.println("CallAssosicationJsonUtil" + text.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return text.toString();
	}

}
