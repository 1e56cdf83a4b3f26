/*
 * Encodes file uploads awaiting sync as a JSON object with CREATE, UPDATE and DELETE arrays, each
 * built from the matching list in order. Besides timestamps and flags, every object carries the
 * file's url, uri, size, type and name, plus the user id read once from app preferences. All
 * writes go through one JSONStringer in a strict open, fill, close sequence.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.Upload;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class UploadSyncJson {
	public static String toChangesJson(List<Upload> createlist,
			List<Upload> updatelist, List<Upload> deletelist) {

		// Read before writing starts and stamped as user on every upload in all three arrays.
		int userId = AppPreferences.getUserId();

		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("CREATE");
			jsonStringer.array();
			for (int i = 0; i < createlist.size(); i++) {
				Upload upload = createlist.get(i);
				jsonStringer.object();
				jsonStringer
						.key("created_at")
						.value(new DateTime(upload.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag")
						.value(upload.getDelete_flag());
				// Created uploads send their key as l_id; updates and deletes send the same getId
				// value as id.
				jsonStringer.key("l_id")
						.value(upload.getId());
				jsonStringer.key("modified_flag").value(upload.getModified_flag());
				jsonStringer
						.key("updated_at")
						.value(new DateTime(upload.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("user").value(userId);
				// url and uri come from two separate getters, getFileUrl and getFileUri, and are
				// sent side by side without change.
				jsonStringer.key("url").value(upload.getFileUrl());
				jsonStringer.key("uri").value(upload.getFileUri());
				// file_size and file_type are copied from the upload as they are stored.
				jsonStringer.key("file_size").value(upload.getFileSize());
				jsonStringer.key("file_type").value(upload.getFileType());
				// The file name goes out under the plain key name.
				jsonStringer.key("name").value(upload.getFileName());
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("UPDATE");
			jsonStringer.array();
			for (int i = 0; i < updatelist.size(); i++) {
				Upload upload = updatelist.get(i);
				jsonStringer.object();
				jsonStringer
						.key("created_at")
						.value(new DateTime(upload.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag").value(upload.getDelete_flag());
				jsonStringer.key("id").value(upload.getId());
				// Updates always send modified_flag 0 in place of the stored flag, while CREATE
				// and DELETE pass the upload's value.
				jsonStringer.key("modified_flag").value(0);
				jsonStringer
						.key("updated_at")
						.value(new DateTime(upload.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("user").value(userId);
				jsonStringer.key("url").value(upload.getFileUrl());
				jsonStringer.key("uri").value(upload.getFileUri());
				jsonStringer.key("file_size").value(upload.getFileSize());
				jsonStringer.key("file_type").value(upload.getFileType());
				jsonStringer.key("name").value(upload.getFileName());
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("DELETE");
			jsonStringer.array();
			for (int i = 0; i < deletelist.size(); i++) {
				Upload upload = deletelist.get(i);
				jsonStringer.object();
				jsonStringer
						.key("created_at")
						.value(new DateTime(upload.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag").value(upload.getDelete_flag());
				jsonStringer.key("id").value(upload.getId());
				jsonStringer.key("modified_flag").value(upload.getModified_flag());
				jsonStringer
						.key("updated_at")
						.value(new DateTime(upload.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("user").value(userId);
				jsonStringer.key("url").value(upload.getFileUrl());
				jsonStringer.key("uri").value(upload.getFileUri());
				jsonStringer.key("file_size").value(upload.getFileSize());
				jsonStringer.key("file_type").value(upload.getFileType());
				jsonStringer.key("name").value(upload.getFileName());
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			// The object closes after the DELETE array, and the result is returned without being
			// printed.
			jsonStringer.endObject();
		} catch (Exception e) {
			// Any failure, including a null list, is printed here and not rethrown.
			e.printStackTrace();
		}

		// Returns the stringer's text whether or not the build finished, so a failure shows only
		// in the printed trace.
		return jsonStringer.toString();
	}
}
