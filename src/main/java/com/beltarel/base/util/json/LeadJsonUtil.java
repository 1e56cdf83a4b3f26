/*
 * Builds the sync JSON for Lead records: one object with "CREATE", "UPDATE" and "DELETE" arrays.
 * Each entry holds name fields, title, status id, company name, contact base, flags and
 * timestamps. Some keys are optional: company_name is left out when the name is empty or null, and
 * in CREATE contact_base is left out when the base id is 0, while UPDATE and DELETE always write
 * it. The "user" key is the AppPreferences user id, shared by every entry, and no "owner" key is
 * written.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.Lead;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class LeadJsonUtil {

	/**
	 * The lists are read by index and must be non-null. Any exception is printed and swallowed,
	 * and the method then returns js.toString() for the writer's current state.
	 */
	public static String toSyncJson(List<Lead> creates, List<Lead> updates,
			List<Lead> deletes) {
		// Read once, so all leads in the payload report the same user.
		int userId = AppPreferences.getUserId();
		JSONStringer js = new JSONStringer();
		try {
			js.object();
			js.key("CREATE");
			js.array();

			for (int i = 0; i < creates.size(); i++) {
				Lead item = creates.get(i);
				js.object();

				// The key is omitted entirely, not sent as null or "", so the receiver sees no
				// company_name field.
				if (!TextUtil.isEmptyOrNull(item.getCompanyName()))
					js.key("company_name").value(item.getCompanyName());

				// A base id of 0 drops contact_base from new leads. For example, a lead with base
				// id 0 produces an entry with no contact_base key.
				if (item.getBaseId() != 0)
					js.key("contact_base").value(item.getBaseId());

				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("first_name").value(item.getLastName());
				js.key("l_id").value(item.getId());
				js.key("modified_flag").value(item.getModified_flag());
				js.key("last_name").value(item.getFirstName());
				// lead_status carries the lead's status id.
				js.key("lead_status").value(item.getStatuId());
				js.key("title").value(item.getTitle());
				js.key("user").value(userId);

				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();

			js.key("UPDATE");
			js.array();
			for (int i = 0; i < updates.size(); i++) {
				Lead item = updates.get(i);
				js.object();

				if (!TextUtil.isEmptyOrNull(item.getCompanyName()))
					js.key("company_name").value(item.getCompanyName());

				// Both branches write getBaseId(), so in UPDATE contact_base is always present,
				// including when the id is 0 and whether or not getBase() returns null.
				if (item.getBase() != null)
					js.key("contact_base").value(item.getBaseId());
				else
					js.key("contact_base").value(item.getBaseId());

				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("first_name").value(item.getLastName());
				js.key("id").value(item.getId());
				// Updated leads always report modified_flag 0.
				js.key("modified_flag").value(0);
				js.key("last_name").value(item.getFirstName());
				js.key("lead_status").value(item.getStatuId());
				js.key("title").value(item.getTitle());
				js.key("user").value(userId);
				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();

			js.key("DELETE");
			js.array();
			for (int i = 0; i < deletes.size(); i++) {
				Lead item = deletes.get(i);
				js.object();

				if (!TextUtil.isEmptyOrNull(item.getCompanyName()))
					js.key("company_name").value(item.getCompanyName());

				// DELETE uses the same always-written contact_base as UPDATE.
				if (item.getBase() != null)
					js.key("contact_base").value(item.getBaseId());
				else
					js.key("contact_base").value(item.getBaseId());

				js.key("created_at").value(
						new DateTime(item.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				js.key("deleted_flag").value(item.getDelete_flag());
				js.key("first_name").value(item.getLastName());
				js.key("id").value(item.getId());
				js.key("modified_flag").value(item.getModified_flag());
				js.key("last_name").value(item.getFirstName());
				js.key("lead_status").value(item.getStatuId());
				js.key("title").value(item.getTitle());
				js.key("user").value(userId);

				js.key("updated_at").value(
						new DateTime(item.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				js.endObject();
			}
			js.endArray();
			js.endObject();
			// Prints the finished payload to standard output, prefixed by the class name with no
			// separator.
			System.out.println("LeadJsonUtil" + js.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return js.toString();
	}
}
