/*
 * Serializes three lists of ConversionLog records into one JSON object for a sync request, holding
 * "CREATE", "UPDATE" and "DELETE" arrays in that fixed order. Each entry carries the same set of
 * keys, with three differences between the arrays: CREATE entries name the record id "l_id" while
 * the other two use "id", UPDATE entries always send modified_flag 0, and only CREATE and UPDATE
 * turn a zero company or task id into JSON null. Each loop opens and closes its own object, so the
 * JSONStringer's object, key and array calls stay balanced.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.logic.ConversionLog;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class ConversionLogJsonUtil {

	/**
	 * All three lists must be non-null. A null list, or any other exception while writing, is
	 * printed and swallowed, and the method still returns js.toString() for however far the writer
	 * got. An empty list yields an empty array, so with no creates the output contains
	 * "CREATE":[].
	 */
	public static String toSyncJson(List<ConversionLog> creates,
			List<ConversionLog> updates, List<ConversionLog> deletes) {
		AppPreferences.getUserId();
		JSONStringer js = new JSONStringer();
		try {
			js.object();
			js.key("CREATE");
			js.array();

			for (int i = 0; i < creates.size(); i++) {
				ConversionLog item = creates.get(i);
				js.object();
				// A company id of 0 is sent as JSON null, so the receiver gets no company
				// reference instead of id 0.
				if (item.getCompanyId() == 0)
					js.key("company_contact").value(null);
				else
					js.key("company_contact").value(item.getCompanyId());

				// Times are rendered with the shared TextUtil.dateTimeFormat pattern, so every
				// timestamp in the payload has the same layout.
				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deal").value(item.getDealId());
				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("l_id").value(item.getId());
				js.key("lead").value(item.getLeadId());
				js.key("modified_flag").value(item.getModified_flag());
				// Both "owner" and "user" take item.getUserId(), so the two keys always carry the
				// same value.
				js.key("owner").value(item.getUserId());
				js.key("user").value(item.getUserId());
				js.key("person_contact").value(item.getPersonId());

				// The same zero-to-null rule as company_contact applies to the task id.
				if (item.getTaskId() == 0)
					js.key("task").value(null);
				else
					js.key("task").value(item.getTaskId());

				js.key("lead_description").value(item.getLeadName());
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();

			js.key("UPDATE");
			js.array();
			for (int i = 0; i < updates.size(); i++) {
				ConversionLog item = updates.get(i);
				js.object();

				if (item.getCompanyId() == 0)
					js.key("company_contact").value(null);
				else
					js.key("company_contact").value(item.getCompanyId());

				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deal").value(item.getDealId());
				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("id").value(item.getId());
				js.key("lead").value(item.getLeadId());
				// UPDATE entries send a literal 0 here instead of the item's stored modified flag.
				js.key("modified_flag").value(0);
				js.key("owner").value(item.getUserId());
				js.key("user").value(item.getUserId());
				js.key("person_contact").value(item.getPersonId());

				if (item.getTaskId() == 0)
					js.key("task").value(null);
				else
					js.key("task").value(item.getTaskId());

				js.key("lead_description").value(item.getLeadName());
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();

			js.key("DELETE");
			js.array();
			for (int i = 0; i < deletes.size(); i++) {
				ConversionLog item = deletes.get(i);
				js.object();
				// DELETE entries send the company id unchanged, so a 0 stays 0 here, and the task
				// id below is treated the same way.
				js.key("company_contact").value(item.getCompanyId());
				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deal").value(item.getDealId());
				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("id").value(item.getId());
				js.key("lead").value(item.getLeadId());
				js.key("modified_flag").value(item.getModified_flag());
				js.key("owner").value(item.getUserId());
				js.key("user").value(item.getUserId());
				js.key("person_contact").value(item.getPersonId());
				js.key("task").value(item.getTaskId());
				js.key("lead_description").value(item.getLeadName());
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();
			js.endObject();
			// Prints the finished payload to standard output, with the class name directly in
			// front of it and no separator.
			System.out.println("ConversionLogJsonUtil" + js.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return js.toString();
	}
}
