/*
 * Turns contact base records into the sync JSON object, with CREATE, UPDATE and DELETE arrays
 * built from the three lists in order. Each record covers address, phone and mail channels, GPS
 * position, industry and social handles. The user id is fetched once from AppPreferences and
 * written into every record as user, beside the record's own owner id. Each record object is
 * opened, filled key by key and closed on one JSONStringer, so keys must stay paired with values.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class ContactBaseJsonUtil {
	/**
	 * One created contact with empty update and delete lists produces
	 * {"CREATE":[{...}],"UPDATE":[],"DELETE":[]}. A null list or any serialisation exception is
	 * caught inside the try and printed, and the stringer's text is still returned.
	 */
	public static String toJson(List<ContactBase> create, List<ContactBase> update, List<ContactBase> delete) {

		int user_id = AppPreferences.getUserId();
		JSONStringer text = new JSONStringer();
		try {
			text.object();
			text.key("CREATE");
			text.array();
			
			for (int i = 0; i < create.size(); i++) {

				ContactBase contactBase = create.get(i);

				text.object();
				text.key("address").value(contactBase.getAddress());
				text.key("city").value(contactBase.getCity());
				text.key("country").value(contactBase.getCountry());
				text.key("created_at").value(new DateTime(contactBase.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(contactBase.getDelete_flag());
				text.key("description").value(contactBase.getDescription());
				text.key("email").value(contactBase.getEmail());
				text.key("fax").value(contactBase.getFax());
				text.key("gps_latitude").value(contactBase.getLagtitude());
				text.key("gps_longitude").value(contactBase.getLongitude());
				// New records send the local id as l_id; the UPDATE and DELETE arrays send it as
				// id.
				text.key("l_id").value(contactBase.getId());
				text.key("industry").value(contactBase.getIndustry());
				text.key("mobile").value(contactBase.getMobile());
				text.key("modified_flag").value(contactBase.getModified_flag());
				text.key("no_call_logging").value(contactBase.getNoCallLoging());
				// user is the id read from AppPreferences at the start of the call, while owner
				// comes from the record, so the two can differ.
				text.key("user").value(user_id);
				text.key("owner").value(contactBase.getOwnerId());
				text.key("phone").value(contactBase.getPhone());
				text.key("qq").value(contactBase.getQq());
				text.key("region").value(contactBase.getRegion());
				// 周期联系人的三个参数
				text.key("period_time").value(contactBase.getPeriodTime());
				text.key("period_start").value(contactBase.getPeriodStart());
				text.key("period_end").value(contactBase.getPeriodEnd());
				// A null renren handle is written as an empty string, so this key always holds a
				// string rather than JSON null; the other text fields get no such substitution.
				if (contactBase.getRenren() == null)
					text.key("renren").value("");
				else
					text.key("renren").value(contactBase.getRenren());
				text.key("updated_at").value(new DateTime(contactBase.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.key("website").value(contactBase.getWebSite());
				text.key("weibo").value(contactBase.getWeibo());
				text.endObject();

			}

			text.endArray();

			text.key("UPDATE");
			text.array();
			
			// UPDATE objects repeat the CREATE fields except the three period keys, which are not
			// sent here, and they key the local id as id.
			for (int i = 0; i < update.size(); i++) {

				ContactBase contactBase = update.get(i);

				text.object();
				text.key("address").value(contactBase.getAddress());
				text.key("city").value(contactBase.getCity());
				text.key("country").value(contactBase.getCountry());
				text.key("created_at").value(new DateTime(contactBase.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(contactBase.getDelete_flag());
				text.key("description").value(contactBase.getDescription());
				text.key("email").value(contactBase.getEmail());
				text.key("fax").value(contactBase.getFax());
				text.key("gps_latitude").value(contactBase.getLagtitude());
				text.key("gps_longitude").value(contactBase.getLongitude());
				text.key("id").value(contactBase.getId());
				text.key("industry").value(contactBase.getIndustry());
				text.key("mobile").value(contactBase.getMobile());
				// Updated records always report modified_flag 0, not the entity's own flag.
				text.key("modified_flag").value(0);
				text.key("no_call_logging").value(contactBase.getNoCallLoging());
				text.key("owner").value(contactBase.getOwnerId());
				text.key("user").value(user_id);

				text.key("phone").value(contactBase.getPhone());
				text.key("qq").value(contactBase.getQq());
				text.key("region").value(contactBase.getRegion());

				if (contactBase.getRenren() == null)
					text.key("renren").value("");
				else
					text.key("renren").value(contactBase.getRenren());
				text.key("updated_at").value(new DateTime(contactBase.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.key("website").value(contactBase.getWebSite());
				text.key("weibo").value(contactBase.getWeibo());
				text.endObject();

			}

			text.endArray();

			text.key("DELETE");
			text.array();

			// DELETE objects use the UPDATE layout, without period keys, but pass the entity's own
			// modified_flag through.
			for (int i = 0; i < delete.size(); i++) {

				ContactBase contactBase = delete.get(i);

				
				text.object();
				text.key("address").value(contactBase.getAddress());
				text.key("city").value(contactBase.getCity());
				text.key("country").value(contactBase.getCountry());
				text.key("created_at").value(new DateTime(contactBase.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(contactBase.getDelete_flag());
				text.key("description").value(contactBase.getDescription());
				text.key("email").value(contactBase.getEmail());
				text.key("fax").value(contactBase.getFax());
				text.key("gps_latitude").value(contactBase.getLagtitude());
				text.key("gps_longitude").value(contactBase.getLongitude());
				text.key("id").value(contactBase.getId());
				text.key("industry").value(contactBase.getIndustry());
				text.key("mobile").value(contactBase.getMobile());
				text.key("modified_flag").value(contactBase.getModified_flag());
				text.key("no_call_logging").value(contactBase.getNoCallLoging());
				text.key("owner").value(contactBase.getOwnerId());
				text.key("user").value(user_id);
				text.key("phone").value(contactBase.getPhone());
				text.key("qq").value(contactBase.getQq());
				text.key("region").value(contactBase.getRegion());
				if (contactBase.getRenren() == null)
					text.key("renren").value("");
				else
					text.key("renren").value(contactBase.getRenren());
				text.key("updated_at").value(new DateTime(contactBase.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				text.key("website").value(contactBase.getWebSite());
				text.key("weibo").value(contactBase.getWeibo());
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
