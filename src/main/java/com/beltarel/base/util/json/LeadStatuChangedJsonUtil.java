/*
 * Serializes LeadStatuChanged records into a sync object with "CREATE", "UPDATE" and "DELETE"
 * arrays. Each entry describes a lead's status moving from one status id to another. It is built
 * the same way as the deal-stage serializer: "user" is the AppPreferences user id shared by all
 * entries, "owner" is the item's own user id, and dates go through TextUtil.dateTimeFormat. CREATE
 * names the id "l_id", UPDATE and DELETE use "id", and UPDATE always sends modified_flag 0.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.logic.LeadStatuChanged;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class LeadStatuChangedJsonUtil {

	/**
	 * Null lists or any error while writing are printed and swallowed, and the method then returns
	 * js.toString() in whatever state the writer reached. Empty lists produce empty arrays.
	 */
	public static String toSyncJson(List<LeadStatuChanged> creates,
			List<LeadStatuChanged> updates, List<LeadStatuChanged> deletes) {
		// The id is fetched once, before the loops, so every entry gets the same value.
		int userId = AppPreferences.getUserId();
		JSONStringer js = new JSONStringer();
		try {
			js.object();
			js.key("CREATE");
			js.array();

			for (int i = 0; i < creates.size(); i++) {
				LeadStatuChanged item = creates.get(i);
				js.object();
				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deleted_flag").value(item.getDelete_flag());
				// from_status and to_status hold the status ids before and after the change, and
				// lead names the lead that changed.
				js.key("from_status").value(item.getFromStatu());
				js.key("l_id").value(item.getId());
				js.key("lead").value(item.getLeadId());
				js.key("modified_flag").value(item.getModified_flag());
				js.key("owner").value(item.getUserId());
				// user is the id from AppPreferences, not the item's, so it can differ from owner.
				js.key("user").value(userId);
				js.key("to_status").value(item.getToStatu());
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();

			js.key("UPDATE");
			js.array();
			for (int i = 0; i < updates.size(); i++) {
				LeadStatuChanged item = updates.get(i);
				js.object();
				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("from_status").value(item.getFromStatu());
				js.key("id").value(item.getId());
				js.key("lead").value(item.getLeadId());
				// The update array always reports modified_flag 0.
				js.key("modified_flag").value(0);
				js.key("owner").value(item.getUserId());
				js.key("user").value(userId);
				js.key("to_status").value(item.getToStatu());
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();

			js.key("DELETE");
			js.array();
			for (int i = 0; i < deletes.size(); i++) {
				LeadStatuChanged item = deletes.get(i);
				js.object();
				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("from_status").value(item.getFromStatu());
				js.key("id").value(item.getId());
				js.key("lead").value(item.getLeadId());
				// DELETE passes the stored modified flag through, as CREATE does.
				js.key("modified_flag").value(item.getModified_flag());
				js.key("owner").value(item.getUserId());
				js.key("user").value(userId);
				js.key("to_status").value(item.getToStatu());
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();
			js.endObject();
			// Writes the whole payload to standard output, prefixed by the class name.
			System.out.println("LeadStatuChangedJsonUtil" + js.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return js.toString();
	}

}
