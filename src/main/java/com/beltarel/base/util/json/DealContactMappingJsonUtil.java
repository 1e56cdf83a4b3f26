/*
 * Builds the sync JSON for DealContactMapping records: one object holding "CREATE", "UPDATE" and
 * "DELETE" arrays. Each entry lists the contact id and type, the deal, the main-contact flag, user
 * and owner, the delete and modified flags, and the created and updated times. All three arrays
 * use the same conversions. The CREATE array names the record id "l_id" while UPDATE and DELETE
 * name it "id", and UPDATE entries send modified_flag 0 whatever the item holds. No value is
 * swapped for null, so zero ids go out as 0.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.logic.DealContactMapping;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class DealContactMappingJsonUtil {

	/**
	 * Each list is walked in index order, and the entries keep that order in their array. Null
	 * lists or any exception thrown while writing are printed and swallowed, and the method then
	 * returns whatever js.toString() gives for the unfinished writer.
	 */
	public static String toSyncJson(List<DealContactMapping> creates,
			List<DealContactMapping> updates, List<DealContactMapping> deletes) {
		AppPreferences.getUserId();
		JSONStringer js = new JSONStringer();
		try {
			js.object();
			js.key("CREATE");
			js.array();

			for (int i = 0; i < creates.size(); i++) {
				DealContactMapping item = creates.get(i);
				js.object();
				js.key("contact_id").value(item.getContactId());
				js.key("contact_type").value(item.getContacType());
				// Dates use TextUtil.dateTimeFormat, the same layout as the other sync serializers
				// that import TextUtil.
				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deal").value(item.getDealId());

				// Both "user" and "owner" read item.getUserId(), so they always match.
				js.key("user").value(item.getUserId());

				js.key("deleted_flag").value(item.getDelete_flag());
				// Only new records use "l_id", which keys the entry by the record's own id instead
				// of "id".
				js.key("l_id").value(item.getId());
				// is_main is written as a JSON boolean, not as 0 or 1.
				js.key("is_main").value(item.isMain());
				js.key("modified_flag").value(item.getModified_flag());
				js.key("owner").value(item.getUserId());
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();

			js.key("UPDATE");
			js.array();
			for (int i = 0; i < updates.size(); i++) {
				DealContactMapping item = updates.get(i);
				js.object();

				js.key("contact_id").value(item.getContactId());
				js.key("contact_type").value(item.getContacType());
				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deal").value(item.getDealId());

				js.key("user").value(item.getUserId());

				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("id").value(item.getId());
				js.key("is_main").value(item.isMain());
				// The update array always reports modified_flag 0, no matter what the stored flag
				// is.
				js.key("modified_flag").value(0);
				js.key("owner").value(item.getUserId());
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();

			js.key("DELETE");
			js.array();
			for (int i = 0; i < deletes.size(); i++) {
				DealContactMapping item = deletes.get(i);
				js.object();
				js.key("contact_id").value(item.getContactId());
				js.key("contact_type").value(item.getContacType());
				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deal").value(item.getDealId());
				js.key("user").value(item.getUserId());
				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("id").value(item.getId());
				js.key("is_main").value(item.isMain());
				// DELETE, like CREATE, passes the stored modified flag through.
				js.key("modified_flag").value(item.getModified_flag());
				js.key("owner").value(item.getUserId());
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();
			js.endObject();
			// Writes the whole payload to standard output, prefixed by the class name without a
			// separator.
			System.out.println("DealContactMappingJsonUtil" + js.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return js.toString();
	}
}
