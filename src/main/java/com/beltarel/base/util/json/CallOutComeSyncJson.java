/*
 * Turns three lists of call outcomes into one JSON change set with CREATE, UPDATE and DELETE
 * arrays, each holding one object per list element in list order. A single JSONStringer is driven
 * from open to close, and the three arrays must be written in this fixed sequence, each object
 * closed before the next opens, or the stringer rejects the call. With three empty lists the
 * result is {"CREATE":[],"UPDATE":[],"DELETE":[]}.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.CallOutCome;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class CallOutComeSyncJson {
	/**
	 * Any exception, including a NullPointerException from a null list, is caught and only
	 * printed, so the method returns the stringer's text instead of throwing.
	 */
	public static String toChangesJson(List<CallOutCome> createlist,
			List<CallOutCome> updatelist, List<CallOutCome> deletelist) {

		AppPreferences.getUserId();

		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("CREATE");
			jsonStringer.array();
			// New rows send their key under l_id, while the UPDATE and DELETE arrays send the same
			// getId value as id.
			for (int i = 0; i < createlist.size(); i++) {
				CallOutCome outCome = createlist.get(i);
				jsonStringer.object();
				jsonStringer.key("name").value(outCome.getName());
				// Timestamps are wrapped in Joda DateTime and rendered with
				// TextUtil.dateTimeFormat, so created_at and updated_at share one format.
				jsonStringer
						.key("created_at")
						.value(new DateTime(outCome.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag")
						.value(outCome.getDelete_flag());
				jsonStringer.key("l_id")
						.value(outCome.getId());
				jsonStringer.key("modified_flag").value(outCome.getModified_flag());
				jsonStringer
						.key("updated_at")
						.value(new DateTime(outCome.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("UPDATE");
			jsonStringer.array();
			for (int i = 0; i < updatelist.size(); i++) {
				CallOutCome outCome = updatelist.get(i);
				jsonStringer.object();
				jsonStringer.key("name").value(outCome.getName());
				jsonStringer
						.key("created_at")
						.value(new DateTime(outCome.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag").value(outCome.getDelete_flag());
				jsonStringer.key("id").value(outCome.getId());
				// Updates report modified_flag as 0 whatever the entity holds, while CREATE and
				// DELETE pass the entity's own flag through.
				jsonStringer.key("modified_flag").value(0);
				jsonStringer
						.key("updated_at")
						.value(new DateTime(outCome.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("DELETE");
			jsonStringer.array();
			for (int i = 0; i < deletelist.size(); i++) {
				CallOutCome outCome = deletelist.get(i);
				jsonStringer.object();
				jsonStringer.key("name").value(outCome.getName());
				jsonStringer
						.key("created_at")
						.value(new DateTime(outCome.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag").value(outCome.getDelete_flag());
				jsonStringer.key("id").value(outCome.getId());
				jsonStringer.key("modified_flag").value(outCome.getModified_flag());
				jsonStringer
						.key("updated_at")
						.value(new DateTime(outCome.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.endObject();
			// Prints the finished document to standard output, prefixed with a tag, only when all
			// three arrays were written without an exception.
			System.out.println("OutComesJsonUtil" + jsonStringer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonStringer.toString();
	}
}
