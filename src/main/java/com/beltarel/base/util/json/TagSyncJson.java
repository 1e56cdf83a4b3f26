/*
 * Produces the JSON change set for tags as an object with CREATE, UPDATE and DELETE arrays, each
 * built in list order from the matching input. Every tag object holds its timestamps, flags,
 * value, type and the user id from app preferences, which is read once before writing starts. The
 * arrays must be opened and closed in this sequence on the one stringer.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.Tag;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class TagSyncJson {
	public static String toChangesJson(List<Tag> createlist,
			List<Tag> updatelist, List<Tag> deletelist) {

		// Read once and appended as user at the end of every tag object in all three arrays.
		int userId = AppPreferences.getUserId();

		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("CREATE");
			jsonStringer.array();
			for (int i = 0; i < createlist.size(); i++) {
				Tag tag = createlist.get(i);
				jsonStringer.object();
				jsonStringer
						.key("created_at")
						.value(new DateTime(tag.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag")
						.value(tag.getDelete_flag());
				// Only new tags use l_id; the other two arrays send the same getId value under id.
				jsonStringer.key("l_id")
						.value(tag.getId());
				jsonStringer.key("modified_flag").value(tag.getModified_flag());
				// value and type are copied straight from the tag with no conversion.
				jsonStringer.key("value").value(tag.getValue());
				jsonStringer.key("type").value(tag.getType());
				jsonStringer
						.key("updated_at")
						.value(new DateTime(tag.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("user").value(userId);
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("UPDATE");
			jsonStringer.array();
			for (int i = 0; i < updatelist.size(); i++) {
				Tag tag = updatelist.get(i);
				jsonStringer.object();
				jsonStringer
						.key("created_at")
						.value(new DateTime(tag.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag")
						.value(tag.getDelete_flag());
				jsonStringer.key("id").value(tag.getId());
				// Updated tags always carry modified_flag 0; a tag holding 1 would still send 1 in
				// CREATE or DELETE.
				jsonStringer.key("modified_flag").value(0);
				jsonStringer.key("value").value(tag.getValue());
				jsonStringer.key("type").value(tag.getType());
				jsonStringer
						.key("updated_at")
						.value(new DateTime(tag.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("user").value(userId);
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("DELETE");
			jsonStringer.array();
			for (int i = 0; i < deletelist.size(); i++) {
				Tag tag = deletelist.get(i);
				jsonStringer.object();
				jsonStringer
						.key("created_at")
						.value(new DateTime(tag.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer
						.key("deleted_flag")
						.value(tag.getDelete_flag());
				jsonStringer.key("id").value(tag.getId());
				jsonStringer.key("modified_flag").value(tag.getModified_flag());
				jsonStringer.key("value").value(tag.getValue());
				jsonStringer.key("type").value(tag.getType());
				jsonStringer
						.key("updated_at")
						.value(new DateTime(tag.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("user").value(userId);
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.endObject();
			// Writes the finished document to standard output with a tag prefix, reached only
			// after every array closed.
			System.out.println("TagJsonUtil" + jsonStringer.toString());
		} catch (Exception e) {
			// Errors are printed and swallowed, so the caller still gets the stringer's text and
			// sees no exception.
			e.printStackTrace();
		}

		return jsonStringer.toString();
	}
}
