/*
 * Serialises contact people into the sync JSON object, with CREATE, UPDATE and DELETE arrays built
 * from the three lists in order. The user id from AppPreferences is repeated in each record. Each
 * person links to a contact base by id and, when one is set, to a company. Every created person is
 * logged through ConsoleLogger before it is written, and the whole text is printed to standard
 * output once complete.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class ContactPersonJsonUtil {
	/**
	 * Empty lists give empty arrays. Any exception, including one from a null list, is caught
	 * inside the try and printed, and the stringer's text is still returned.
	 */
	public static String toJson(List<ContactPerson> create, List<ContactPerson> update, List<ContactPerson> delete) {

		int user_id = AppPreferences.getUserId();
		JSONStringer text = new JSONStringer();
		try {
			text.object();
			text.key("CREATE");
			text.array();

			for (int i = 0; i < create.size(); i++) {

				ContactPerson contactPerson = create.get(i);
				ConsoleLogger.logString("ContactPersonJsonUtil", contactPerson.toString());
				text.object();

				// A company id of 0 leaves the company key out of the object entirely; any other
				// value, for example 12, is sent as "company":12. The same rule applies in all
				// three arrays.
				if (contactPerson.getCompanyId() != 0)
					text.key("company").value(contactPerson.getCompanyId());
				text.key("contact_base").value(contactPerson.getBaseId());
				text.key("created_at").value(new DateTime(contactPerson.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(contactPerson.getDelete_flag());
				text.key("first_name").value(contactPerson.getLastName());
				// New people send their local id as l_id; the UPDATE and DELETE arrays use id.
				text.key("l_id").value(contactPerson.getId());
				text.key("last_name").value(contactPerson.getFirstName());
				text.key("modified_flag").value(contactPerson.getModified_flag());
				text.key("tile").value(contactPerson.getTitle());
				text.key("user").value(user_id);
				text.key("updated_at").value(new DateTime(contactPerson.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.endObject();

			}

			text.endArray();

			text.key("UPDATE");
			text.array();

			for (int i = 0; i < update.size(); i++) {

				ContactPerson contactPerson = update.get(i);
				text.object();

				if (contactPerson.getCompanyId() != 0)
					text.key("company").value(contactPerson.getCompanyId());
				text.key("contact_base").value(contactPerson.getBaseId());
				text.key("created_at").value(new DateTime(contactPerson.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(contactPerson.getDelete_flag());
				text.key("first_name").value(contactPerson.getLastName());
				text.key("id").value(contactPerson.getId());
				text.key("last_name").value(contactPerson.getFirstName());
				// Updated people always report modified_flag 0.
				text.key("modified_flag").value(0);
				text.key("tile").value(contactPerson.getTitle());
				text.key("user").value(user_id);
				text.key("updated_at").value(new DateTime(contactPerson.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.endObject();

			}

			text.endArray();

			text.key("DELETE");
			text.array();

			for (int i = 0; i < delete.size(); i++) {

				ContactPerson contactPerson = delete.get(i);
				text.object();

				if (contactPerson.getCompanyId() != 0)
					text.key("company").value(contactPerson.getCompanyId());
				text.key("contact_base").value(contactPerson.getBaseId());
				text.key("created_at").value(new DateTime(contactPerson.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(contactPerson.getDelete_flag());
				text.key("first_name").value(contactPerson.getLastName());
				text.key("id").value(contactPerson.getId());
				text.key("last_name").value(contactPerson.getFirstName());
				// Deleted people keep the entity's own modified_flag.
				text.key("modified_flag").value(contactPerson.getModified_flag());
				text.key("tile").value(contactPerson.getTitle());
				text.key("user").value(user_id);
				text.key("updated_at").value(new DateTime(contactPerson.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.endObject();

			}

			text.endArray();

			text.endObject();
			// Reached only when the outer object closed without an exception.
			System.out.println("ContactPersonJsonUtil" + text.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return text.toString();
	}
}
