/*
 * Turns lists of Deal rows into the sync payload: one JSON object with "CREATE", "UPDATE" and
 * "DELETE" arrays. Each deal entry carries its name, its contact name as "entity_name", GPS
 * latitude and longitude, the hot flag, loss reason, owner and user, its value as "scope", source
 * and stage ids, and three timestamps. The arrays differ in two ways: CREATE names the id "l_id"
 * where the others use "id", and UPDATE always sends modified_flag 0. Unlike the contact-mapping
 * serializer, owner and user come from separate getters, so they can differ.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.Deal;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class DealJsonUtil {

	/**
	 * Lists are read by index and must not be null. Any exception, including a null list, is
	 * printed and swallowed, and the method returns js.toString() from wherever the writer
	 * stopped. Empty lists give empty arrays.
	 */
	public static String toSyncJson(List<Deal> creates, List<Deal> updates,
			List<Deal> deletes) {
		AppPreferences.getUserId();
		JSONStringer js = new JSONStringer();
		try {
			js.object();
			js.key("CREATE");
			js.array();
			for (int i = 0; i < creates.size(); i++) {
				Deal item = creates.get(i);
				js.object();
				// Each timestamp is rendered through TextUtil.dateTimeFormat.
				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deleted_flag").value(item.getDelete_flag());
				// The deal's contact name travels under the key "entity_name".
				js.key("entity_name").value(item.getContactName());
				js.key("gps_latitude").value(item.getLatitude());
				js.key("gps_longitude").value(item.getLongitude());
				// hot is sent as a JSON boolean.
				js.key("hot").value(item.isHot());
				js.key("l_id").value(item.getId());

				// last_stage_change_at is built from the update time, so in every array it equals
				// updated_at.
				js.key("last_stage_change_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));

				js.key("loss_reason").value(item.getLostResson());
				js.key("modified_flag").value(item.getModified_flag());
				js.key("name").value(item.getName());
				// owner comes from getOwnerId() and user from getUserId(), so a deal owned by one
				// user and edited by another reports both ids.
				js.key("owner").value(item.getOwnerId());
				js.key("user").value(item.getUserId());
				// The deal's value is sent under the key "scope".
				js.key("scope").value(item.getValue());
				js.key("source").value(item.getSourceId());
				js.key("stage").value(item.getStageId());
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();

			js.key("UPDATE");
			js.array();
			for (int i = 0; i < updates.size(); i++) {
				Deal item = updates.get(i);
				js.object();
				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("entity_name").value(item.getContactName());
				js.key("gps_latitude").value(item.getLatitude());
				js.key("gps_longitude").value(item.getLongitude());
				js.key("hot").value(item.isHot());
				js.key("id").value(item.getId());
				js.key("last_stage_change_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("loss_reason").value(item.getLostResson());
				// Updated deals always report modified_flag 0, not the stored flag.
				js.key("modified_flag").value(0);
				js.key("name").value(item.getName());
				js.key("owner").value(item.getOwnerId());
				js.key("user").value(item.getUserId());
				js.key("scope").value(item.getValue());
				js.key("source").value(item.getSourceId());
				js.key("stage").value(item.getStageId());
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();

			js.key("DELETE");
			js.array();
			for (int i = 0; i < deletes.size(); i++) {
				Deal item = deletes.get(i);
				js.object();
				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("entity_name").value(item.getContactName());
				js.key("gps_latitude").value(item.getLatitude());
				js.key("gps_longitude").value(item.getLongitude());
				js.key("hot").value(item.isHot());
				js.key("id").value(item.getId());
				js.key("last_stage_change_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("loss_reason").value(item.getLostResson());
				// DELETE entries keep the item's own modified flag, as CREATE entries do.
				js.key("modified_flag").value(item.getModified_flag());
				js.key("name").value(item.getName());
				js.key("owner").value(item.getOwnerId());
				js.key("user").value(item.getUserId());
				js.key("scope").value(item.getValue());
				js.key("source").value(item.getSourceId());
				js.key("stage").value(item.getStageId());

				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();
			js.endObject();
			// Prints the complete payload to standard output, prefixed by the class name with no
			// separator.
			System.out.println("DealJsonUtil" + js.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return js.toString();
	}

}
