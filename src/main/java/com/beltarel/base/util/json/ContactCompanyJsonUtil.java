/*
 * Serialises company records, each a company name tied to a contact base id, into a JSON object
 * whose CREATE, UPDATE and DELETE arrays follow the three input lists in order. The user id is
 * read once from AppPreferences and repeated in every record.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class ContactCompanyJsonUtil {
	/**
	 * Empty lists yield empty arrays. Any exception, a null list included, is caught and printed,
	 * and the stringer's text is returned anyway.
	 */
	public static String toJson(List<ContactCompany> create, List<ContactCompany> update, List<ContactCompany> delete) {
		int user_id = AppPreferences.getUserId();
		JSONStringer text = new JSONStringer();
		try {
			text.object();
			text.key("CREATE");
			text.array();

			for (int i = 0; i < create.size(); i++) {

				ContactCompany company_base = create.get(i);

				text.object();
				text.key("company_name").value(company_base.getCompanyName());
				// contact_base links the company to its contact base record by id.
				text.key("contact_base").value(company_base.getBaseId());
				text.key("deleted_flag").value(company_base.getDelete_flag());
				// The local id is keyed l_id for new records and id for updated or deleted ones.
				text.key("l_id").value(company_base.getId());
				text.key("user").value(user_id);
				text.key("modified_flag").value(company_base.getModified_flag());
				text.key("updated_at").value(new DateTime(company_base.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.key("created_at").value(new DateTime(company_base.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.endObject();

			}

			text.endArray();

			text.key("UPDATE");
			text.array();

			for (int i = 0; i < update.size(); i++) {

				ContactCompany company_base = update.get(i);

				text.object();
				text.key("company_name").value(company_base.getCompanyName());
				text.key("contact_base").value(company_base.getBaseId());
				text.key("deleted_flag").value(company_base.getDelete_flag());
				text.key("id").value(company_base.getId());
				text.key("user").value(user_id);
				// Updated records always send modified_flag 0; deleted ones keep the entity's
				// flag.
				text.key("modified_flag").value(0);
				text.key("updated_at").value(new DateTime(company_base.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.key("created_at").value(new DateTime(company_base.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.endObject();

			}

			text.endArray();

			text.key("DELETE");
			text.array();

			for (int i = 0; i < delete.size(); i++) {

				ContactCompany company_base = delete.get(i);

				text.object();
				text.key("company_name").value(company_base.getCompanyName());
				text.key("contact_base").value(company_base.getBaseId());
				text.key("deleted_flag").value(company_base.getDelete_flag());
				text.key("id").value(company_base.getId());
				text.key("user").value(user_id);
				text.key("modified_flag").value(company_base.getModified_flag());
				text.key("updated_at").value(new DateTime(company_base.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.key("created_at").value(new DateTime(company_base.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.endObject();

			}

			text.endArray();

			text.endObject();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return text.toString();
	}
}
