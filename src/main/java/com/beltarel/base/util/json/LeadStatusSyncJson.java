/*
 * Serializes lead statuses waiting to be synced into a JSON object whose CREATE, UPDATE and DELETE
 * arrays mirror the three input lists element by element. One JSONStringer is opened, filled in
 * that fixed order and closed. The signed-in user's id is read once before any writing and stamped
 * on every object. Empty lists still produce their keys with empty arrays.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.stage.LeadStatu;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class LeadStatusSyncJson {
	public static String toChangesJson(List<LeadStatu> createlist,
			List<LeadStatu> updatelist, List<LeadStatu> deletelist) {

		// Fetched once outside the loops and reused as the user field of each object in all three
		// arrays.
		int userId = AppPreferences.getUserId();

		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("CREATE");
			jsonStringer.array();
			// CREATE entries identify the status by l_id; UPDATE and DELETE entries carry the same
			// getId value as id.
			for (int i = 0; i < createlist.size(); i++) {
				LeadStatu statu = createlist.get(i);
				jsonStringer.object();
				jsonStringer
						.key("created_at")
						.value(new DateTime(statu.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag")
						.value(statu.getDelete_flag());
				jsonStringer.key("l_id")
						.value(statu.getId());
				jsonStringer.key("modified_flag").value(statu.getModified_flag());
				jsonStringer.key("name").value(statu.getName());
				jsonStringer.key("user").value(userId);
				jsonStringer
						.key("updated_at")
						.value(new DateTime(statu.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("UPDATE");
			jsonStringer.array();
			for (int i = 0; i < updatelist.size(); i++) {
				LeadStatu statu = updatelist.get(i);
				jsonStringer.object();
				jsonStringer
						.key("created_at")
						.value(new DateTime(statu.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag")
						.value(statu.getDelete_flag());
				jsonStringer.key("id").value(statu.getId());
				// The flag is fixed at 0 for updates, so a status whose flag is 1 is sent here as
				// 0, yet in the DELETE list it would keep its 1.
				jsonStringer.key("modified_flag").value(0);
				jsonStringer.key("name").value(statu.getName());
				jsonStringer.key("user").value(userId);
				jsonStringer
						.key("updated_at")
						.value(new DateTime(statu.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("DELETE");
			jsonStringer.array();
			for (int i = 0; i < deletelist.size(); i++) {
				LeadStatu statu = deletelist.get(i);
				jsonStringer.object();
				jsonStringer
						.key("created_at")
						.value(new DateTime(statu.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag")
						.value(statu.getDelete_flag());
				jsonStringer.key("id").value(statu.getId());
				jsonStringer.key("modified_flag").value(statu.getModified_flag());
				jsonStringer.key("name").value(statu.getName());
				jsonStringer.key("user").value(userId);
				jsonStringer
						.key("updated_at")
						.value(new DateTime(statu.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.endObject();
			// Logs the whole document with a tag prefix; skipped when an exception stopped the
			// build.
			System.out.println("LeadStatuJsonUtil" + jsonStringer.toString());
		} catch (Exception e) {
			// The failure is only printed, and the method goes on to return the stringer's text
			// rather than rethrow.
			e.printStackTrace();
		}

		return jsonStringer.toString();
	}
}
