/*
 * Serializes taggings pending sync into a JSON object with CREATE, UPDATE and DELETE arrays, one
 * object per list element in list order. Each object names the tag id under tag, the taggable_id
 * and taggable_type values, the owner taken from the tagging and the user taken from app
 * preferences, alongside timestamps and flags. The one JSONStringer must see its open, key, value
 * and close calls in this order for valid output.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.logic.Tagging;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class TaggingSyncJson {
	public static String toChangesJson(List<Tagging> createlist,
			List<Tagging> updatelist, List<Tagging> deletelist) {

		// Read once before the loops; every tagging object gets this same value as user.
		int userId = AppPreferences.getUserId();

		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("CREATE");
			jsonStringer.array();
			for (int i = 0; i < createlist.size(); i++) {
				Tagging tagging = createlist.get(i);
				jsonStringer.object();
				jsonStringer
						.key("created_at")
						.value(new DateTime(tagging.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag")
						.value(tagging.getDelete_flag());
				// The tagging's own key goes out as l_id for creates and as id for updates and
				// deletes.
				jsonStringer.key("l_id")
						.value(tagging.getId());
				// tag holds getTagId, a separate value from the tagging's own key sent under l_id
				// or id.
				jsonStringer.key("tag").value(tagging.getTagId());
				jsonStringer.key("modified_flag").value(tagging.getModified_flag());
				// owner comes from the tagging's getUserId and differs in source from the user
				// field, which comes from preferences.
				jsonStringer.key("owner").value(tagging.getUserId());
				// Keys are spelled taggable_id and taggable_type while the getters are
				// getTagableId and getTagableType; values pass through unchanged.
				jsonStringer.key("taggable_id").value(
						tagging.getTagableId());
				jsonStringer.key("taggable_type").value(
						tagging.getTagableType());
				jsonStringer
						.key("updated_at")
						.value(new DateTime(tagging.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("user").value(userId);
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("UPDATE");
			jsonStringer.array();
			for (int i = 0; i < updatelist.size(); i++) {
				Tagging tagging = updatelist.get(i);
				jsonStringer.object();
				jsonStringer
						.key("created_at")
						.value(new DateTime(tagging.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag")
						.value(tagging.getDelete_flag());
				jsonStringer.key("id").value(tagging.getId());
				jsonStringer.key("tag").value(tagging.getTagId());
				// Updates send modified_flag 0 regardless of the stored flag; CREATE and DELETE
				// send it as stored.
				jsonStringer.key("modified_flag").value(0);
				jsonStringer.key("owner").value(tagging.getUserId());
				jsonStringer.key("taggable_id").value(
						tagging.getTagableId());
				jsonStringer.key("taggable_type").value(
						tagging.getTagableType());
				jsonStringer
						.key("updated_at")
						.value(new DateTime(tagging.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("user").value(userId);
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("DELETE");
			jsonStringer.array();
			for (int i = 0; i < deletelist.size(); i++) {
				Tagging tagging = deletelist.get(i);
				jsonStringer.object();
				jsonStringer
						.key("created_at")
						.value(new DateTime(tagging.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer
						.key("deleted_flag")
						.value(tagging.getDelete_flag());
				jsonStringer.key("id").value(tagging.getId());
				jsonStringer.key("tag").value(tagging.getTagId());
				jsonStringer.key("modified_flag").value(tagging.getModified_flag());
				jsonStringer.key("owner").value(tagging.getUserId());
				jsonStringer.key("taggable_id").value(
						tagging.getTagableId());
				jsonStringer.key("taggable_type").value(
						tagging.getTagableType());
				jsonStringer
						.key("updated_at")
						.value(new DateTime(tagging.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("user").value(userId);
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.endObject();
			// Prints the document with a tag prefix once the outer object has closed without
			// error.
			System.out.println("TaggingJsonUtil" + jsonStringer.toString());
		} catch (Exception e) {
			// The exception is printed and not rethrown, and the method returns the stringer's
			// text.
			e.printStackTrace();
		}

		return jsonStringer.toString();
	}
}
