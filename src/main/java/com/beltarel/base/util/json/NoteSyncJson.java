/*
 * Builds the outgoing sync document for notes: one JSON object with CREATE, UPDATE and DELETE
 * arrays filled from the three lists in order. Each note carries its content, timestamps, flags,
 * the notable_id and notable_type values, and two user fields: owner from the note itself and user
 * from app preferences. The stringer calls must stay in this open, fill, close order for the
 * output to be valid JSON.
 */
package com.beltarel.base.util.json;

import com.beltarel.base.entity.Note;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONStringer;

public class NoteSyncJson {
	public static String toChangesJson(List<Note> createlist,
			List<Note> updatelist, List<Note> deletelist) {

		// Read once and written as user on every note, while owner comes from each note's own
		// getUserId, so the two values can differ within one object.
		int userId = AppPreferences.getUserId();

		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("CREATE");
			jsonStringer.array();
			for (int i = 0; i < createlist.size(); i++) {
				Note note = createlist.get(i);
				jsonStringer.object();
				jsonStringer.key("content").value(note.getContent());
				jsonStringer
						.key("created_at")
						.value(new DateTime(note.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag")
						.value(note.getDelete_flag());
				// Created notes send their key as l_id; the UPDATE and DELETE arrays send it as
				// id.
				jsonStringer.key("l_id")
						.value(note.getId());
				jsonStringer.key("modified_flag").value(note.getModified_flag());
				// The keys are spelled notable_id and notable_type, while the getters are
				// getNoteableId and getNoteableType; the values are copied unchanged.
				jsonStringer.key("notable_id").value(note.getNoteableId());
				jsonStringer.key("notable_type").value(
						note.getNoteableType());
				jsonStringer.key("owner").value(note.getUserId());
				jsonStringer.key("user").value(userId);
				jsonStringer
						.key("updated_at")
						.value(new DateTime(note.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("UPDATE");
			jsonStringer.array();
			for (int i = 0; i < updatelist.size(); i++) {
				Note note = updatelist.get(i);
				jsonStringer.object();
				jsonStringer.key("content").value(note.getContent());
				jsonStringer
						.key("created_at")
						.value(new DateTime(note.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag").value(note.getDelete_flag());
				jsonStringer.key("id").value(note.getId());
				// Updates always send modified_flag 0 instead of the note's own flag; CREATE and
				// DELETE keep the stored value.
				jsonStringer.key("modified_flag").value(0);
				jsonStringer.key("notable_id").value(note.getNoteableId());
				jsonStringer.key("notable_type").value(
						note.getNoteableType());
				jsonStringer.key("owner").value(note.getUserId());
				jsonStringer.key("user").value(userId);
				jsonStringer
						.key("updated_at")
						.value(new DateTime(note.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.key("DELETE");
			jsonStringer.array();
			for (int i = 0; i < deletelist.size(); i++) {
				Note note = deletelist.get(i);
				jsonStringer.object();
				jsonStringer.key("content").value(note.getContent());
				jsonStringer
						.key("created_at")
						.value(new DateTime(note.getCreate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.key("deleted_flag").value(note.getDelete_flag());
				jsonStringer.key("id").value(note.getId());
				jsonStringer.key("modified_flag").value(note.getModified_flag());
				jsonStringer.key("notable_id").value(note.getNoteableId());
				jsonStringer.key("notable_type").value(
						note.getNoteableType());
				jsonStringer.key("owner").value(note.getUserId());
				jsonStringer.key("user").value(userId);
				jsonStringer
						.key("updated_at")
						.value(new DateTime(note.getUpdate_time())
								.toString(TextUtil.dateTimeFormat));
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
			jsonStringer.endObject();
			// Prints the completed JSON with a tag prefix, reached only when no exception
			// occurred.
			System.out.println("NoteJsonUtil" + jsonStringer.toString());
		} catch (Exception e) {
			// A null list or a failing getter lands here; the trace is printed and the method
			// still returns the stringer's text instead of throwing.
			e.printStackTrace();
		}

		return jsonStringer.toString();
	}
}
