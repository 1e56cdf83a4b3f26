/*
 * Serialises three lists of attachments, for creation, update and deletion, into one JSON object
 * whose CREATE, UPDATE and DELETE arrays follow in that order. Each array holds one object per
 * attachment, in list order. Each list is walked by index and written straight into a single
 * JSONStringer, so every key call must be followed by its value and every object or array opened
 * must be closed before the next key. Timestamps are rendered through Joda DateTime with
 * TextUtil.dateTimeFormat.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.Attachment;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class AttachmentJsonUtil {

	/**
	 * Empty lists give empty arrays: one new attachment with no updates or deletes gives
	 * {"CREATE":[{...}],"UPDATE":[],"DELETE":[]}. Any exception, including a NullPointerException
	 * from a null list, is caught inside the try and printed, and the stringer's text is still
	 * returned, so the caller sees no exception.
	 */
	public static String toJson(List<Attachment> create, List<Attachment> update, List<Attachment> delete) {

		AppPreferences.getUserId();
		JSONStringer text = new JSONStringer();
		try {
			text.object();
			text.key("CREATE");
			text.array();

			for (int i = 0; i < create.size(); i++) {

				Attachment attachment = create.get(i);
				
				text.object();
				text.key("created_at").value(
						new DateTime(attachment.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(attachment.getDelete_flag());
				text.key("updated_at").value(
						new DateTime(attachment.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				// New records send the local id under l_id, while the UPDATE and DELETE arrays
				// send the same getId() value under id.
				text.key("l_id").value(attachment.getId());
				text.key("modified_flag").value(attachment.getModified_flag());
				text.key("delete_flag").value(attachment.getDelete_flag());
				
				text.key("user").value(attachment.getUserId());
				
				text.key("attachable_id").value(attachment.getAttachableId());
				text.key("attachable_type").value(attachment.getAttachableType());
				text.key("uploads").value(attachment.getUploadId());
				
				text.endObject();
			}

			text.endArray();
			
			text.key("UPDATE");
			text.array();

			for (int i = 0; i < update.size(); i++) {


				Attachment attachment = update.get(i);
				
				text.object();
				text.key("created_at").value(
						new DateTime(attachment.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(attachment.getDelete_flag());
				text.key("updated_at").value(
						new DateTime(attachment.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				
				text.key("id").value(attachment.getId());
				// Updated records always send modified_flag as 0 instead of the entity's own flag;
				// deleted records keep the entity's flag.
				text.key("modified_flag").value(0);
				text.key("delete_flag").value(attachment.getDelete_flag());
				
				text.key("user").value(attachment.getUserId());
				
				text.key("attachable_id").value(attachment.getAttachableId());
				text.key("attachable_type").value(attachment.getAttachableType());
				text.key("uploads").value(attachment.getUploadId());
				
				text.endObject();
				
			}

			text.endArray();
			
			text.key("DELETE");
			text.array();

			for (int i = 0; i < delete.size(); i++) {
				
				Attachment attachment = delete.get(i);
				
				text.object();
				text.key("created_at").value(
						new DateTime(attachment.getCreate_time()).toString(TextUtil.dateTimeFormat));
				text.key("deleted_flag").value(attachment.getDelete_flag());
				text.key("updated_at").value(
						new DateTime(attachment.getUpdate_time()).toString(TextUtil.dateTimeFormat));
				
				text.key("id").value(attachment.getId());
				text.key("modified_flag").value(attachment.getModified_flag());
				text.key("delete_flag").value(attachment.getDelete_flag());
				
				text.key("user").value(attachment.getUserId());
				
				text.key("attachable_id").value(attachment.getAttachableId());
				text.key("attachable_type").value(attachment.getAttachableType());
				text.key("uploads").value(attachment.getUploadId());
				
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
