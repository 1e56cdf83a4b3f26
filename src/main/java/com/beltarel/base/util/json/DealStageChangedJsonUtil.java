/*
 * Serializes DealStageChanged records into a sync object with "CREATE", "UPDATE" and "DELETE"
 * arrays. Each entry records a deal's move from one stage to another, with flags and timestamps.
 * Unlike the serializers that read the user from each item, the "user" key here is the signed-in
 * user id from AppPreferences, read once per call, while "owner" still comes from the item. Dates
 * use a pattern built in this method instead of TextUtil.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.logic.DealStageChanged;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONStringer;

public class DealStageChangedJsonUtil {

	public static String toSyncJson(List<DealStageChanged> creates,
			List<DealStageChanged> updates, List<DealStageChanged> deletes) {
		// The id is read once, before any loop, so every entry in all three arrays carries the
		// same user value.
		int userId = AppPreferences.getUserId();
		// The pattern gives 24-hour, zero-padded, 19-character timestamps, year first, with no
		// zone or milliseconds.
		DateTimeFormatter sft1 = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
		JSONStringer js = new JSONStringer();
		try {
			js.object();
			js.key("CREATE");
			js.array();

			// A null list throws inside the try, which prints the error and lets the method return
			// the partial js.toString(). An empty list gives an empty array.
			for (int i = 0; i < creates.size(); i++) {
				DealStageChanged item = creates.get(i);
				js.object();
				js.key("created_at").value(
						new DateTime(item.getCreate_time()).toString(sft1));
				js.key("deal").value(item.getDealId());
				js.key("deleted_flag").value(item.getDelete_flag());
				// from_stage and to_stage carry the stage ids before and after the change.
				js.key("from_stage").value(item.getFromStage());
				// New entries use "l_id" for the record id, and the other two arrays use "id".
				js.key("l_id").value(item.getId());
				js.key("modified_flag").value(item.getModified_flag());
				js.key("owner").value(item.getUserId());
				js.key("user").value(userId);
				js.key("to_stage").value(item.getToStage());
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time()).toString(sft1));
				js.endObject();

			}
			js.endArray();

			js.key("UPDATE");
			js.array();
			for (int i = 0; i < updates.size(); i++) {
				DealStageChanged item = updates.get(i);
				js.object();
				js.key("created_at").value(
						new DateTime(item.getCreate_time()).toString(sft1));
				js.key("deal").value(item.getDealId());
				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("from_stage").value(item.getFromStage());
				js.key("id").value(item.getId());
				// UPDATE always sends modified_flag 0, whatever the stored flag is.
				js.key("modified_flag").value(0);
				js.key("owner").value(item.getUserId());
				js.key("user").value(userId);
				js.key("to_stage").value(item.getToStage());
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time()).toString(sft1));

				js.endObject();

			}
			js.endArray();

			js.key("DELETE");
			js.array();
			for (int i = 0; i < deletes.size(); i++) {
				DealStageChanged item = deletes.get(i);
				js.object();
				js.key("created_at").value(
						new DateTime(item.getCreate_time()).toString(sft1));
				js.key("deal").value(item.getDealId());
				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("from_stage").value(item.getFromStage());
				js.key("id").value(item.getId());
				// DELETE keeps the stored modified flag.
				js.key("modified_flag").value(item.getModified_flag());
				js.key("owner").value(item.getUserId());
				js.key("user").value(userId);
				js.key("to_stage").value(item.getToStage());

				js.key("updated_at").value(
						new DateTime(item.getUpdate_time()).toString(sft1));

				js.endObject();

			}

			js.endArray();
			js.endObject();
			// Echoes the payload to standard output, prefixed by the class name.
			System.out.println("DealStageChangedJsonUtil" + js.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return js.toString();
	}
}
