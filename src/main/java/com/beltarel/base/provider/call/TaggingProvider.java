/*
 * Reads and edits the tag values shown on entities and the taggings that link a tag to an entity,
 * querying joined paths on the tagging table. Persons (10) and companies (11) share tag type 10,
 * so a company's tags and a person's tags come from one list. syncTags drives edits: values
 * dropped from the old list lose their tagging, and new values reuse or create a tag and then
 * link, revive or leave the tagging. Write helpers first set the inherited columns field to the
 * table they touch.
 */
package com.beltarel.base.provider.call;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.beltarel.base.entity.Tag;
import com.beltarel.base.entity.logic.Tagging;
import com.beltarel.base.provider.TypedContentDao;
import com.beltarel.base.provider.tables.TagTable;
import com.beltarel.base.provider.tables.TaggingTable;
import com.beltarel.base.util.ConsoleLogger;

import java.util.ArrayList;
import java.util.List;

public class TaggingProvider extends TypedContentDao {

	public TaggingProvider(Context context) {
		super(context);
	}

	public ArrayList listTagValues(int tagableId, int tagableType) {
		// An id of zero returns null at once; otherwise the live tag values linked to the entity
		// come back alphabetically, or null when there are none or the query fails.
		if (tagableId == 0)
			return null;
		Cursor cursor = null;
		try {
			StringBuilder where = new StringBuilder();
			where.append("taggings.delete_flag").append("=0 and ");
			where.append("tagable_id").append("=").append(tagableId).append(" and ");
			where.append("tagable_type").append("=").append(tagableType);
			cursor = getContext().getContentResolver().query(Uri.withAppendedPath(TaggingTable.CONTENT_URI, "tags"),
					new String[] { "value" },
					where.toString(),
					null,
					"value asc");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					ArrayList list = new ArrayList(cursor.getCount());
					do {
						list.add(cursor.getString(0));
					} while (cursor.moveToNext());
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	public ArrayList listTagValuesByType(int type) {
		Cursor cursor = null;

		// 联系人和公司标签公用
		if (11 == type) {
			// Example: asking for 11 reads the tag list stored under 10.
			type = 10;
		}
		try {
			cursor = getContext().getContentResolver().query(TagTable.CONTENT_URI,
					new String[]{"value"},
					"delete_flag=0" +
					" and " + "type="+type,
					null,
					"value asc");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					ArrayList list = new ArrayList(cursor.getCount());
					do {
						list.add(cursor.getString(0));
					} while (cursor.moveToNext());
					return list;
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * values is changed in place: after the deletions, removeAll strips the old values so only new
	 * ones are added. Example: old [a, b] and new [b, c] delete the a link, leave values as [c]
	 * and add c; with null oldValues every value is added.
	 */
	public void syncTags(List values, List oldValues, int tagableId, int tabableType) {
		if (oldValues != null) {
			for (String oldTag : (List<String>) oldValues) {
				if (!values.contains(oldTag)) {
					ConsoleLogger.logString("TaggingProvider", "delet tag " +oldTag);
					deleteTagging(oldTag, tagableId, tabableType);
				}
			}
			values.removeAll(oldValues);
		} 
		for (String newTag : (List<String>) values) {
			addTagging(newTag, tagableId, tabableType);
		}

	}

	private void deleteTagging(String newTag, int tagableId, int tabableType) {
		Tagging tag;
		// Bound as selection arguments, so the tag text needs no escaping.
		String[] tagArg = new String[] { String.valueOf(tagableId), String.valueOf(tabableType), newTag };

		Cursor cursor = getContext().getContentResolver().query(Uri.withAppendedPath(TaggingTable.CONTENT_URI, "tags"),
				new String[]{"taggings.*"},
				"tagable_id=? and tagable_type=? and value=?",
				tagArg,
				null);
		try {
			if (cursor.moveToFirst()) {
				do {
					tag = TaggingTable.INSTANCE.fromCursor(cursor);
					// 只处理当前这条标签关联
					String[] idArg = new String[] { String.valueOf(tag.getId()) };
					// Local taggings (id at most zero) are deleted; others are flagged deleted and
					// written back by id, which needs columns set to the tagging table.
					if (tag.getId() <= 0) {
						getContext().getContentResolver().delete(TaggingTable.CONTENT_URI, "id=?", idArg);
					} else {
						tag.setDelete_flag(1);
						tag.setUpdate_time(System.currentTimeMillis());
						columns = TaggingTable.INSTANCE;
						updateWithArgs(tag, "id=?", idArg);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
	}

	public void addTagging(String newTag, int tagableId, int tabableType) {
		// 联系人和公司标签公用
		int tagType = tabableType;
		if (11 == tabableType) {
			tagType = 10;
		}
		columns = TagTable.INSTANCE;
		// The value is quoted with sqlEscapeString and matched within the shared tag type.
		Tag tag = (Tag) findFirst("value=" + DatabaseUtils.sqlEscapeString(newTag) + " and " + "type=" + tagType);
		if (tag == null) {
			tag = new Tag();
			// The id is set before insert so insertTagging can link to it.
			tag.setId(nextLocalId(columns));
			tag.setCreate_time(System.currentTimeMillis());
			tag.setValue(newTag);
			tag.setType(tagType);
			insert(tag);
			insertTagging(tag.getId(), tagableId, tabableType);
		} else {
			// An existing tag keeps its row; its link to this entity is inserted if missing,
			// revived and marked modified if flagged deleted, and left alone if live, so no
			// duplicate tagging is made. The link lookup uses the entity's own type, 11 for a
			// company.
			columns = TaggingTable.INSTANCE;
			Tagging tagging = (Tagging) findFirst("tagable_id=" + tagableId + " and tagable_type=" + tabableType + " and "
					+ "tag_id=" + tag.getId());
			if (tagging == null) {
				insertTagging(tag.getId(), tagableId, tabableType);
			} else if (tagging.getDelete_flag() == 1) {
				tagging.setDelete_flag(0);
				tagging.setModified_flag(1);
				tagging.setUpdate_time(System.currentTimeMillis());
				update(tagging, "id=" + tagging.getId());
			}
		}
	}

	private void insertTagging(int tagId, int tagableId, int tabableType) {
		columns = TaggingTable.INSTANCE;
		Tagging tags = new Tagging();
		// Each tagging gets its own local id and stores the entity's own type, not the shared tag
		// type.
		tags.setId(nextLocalId(columns));
		tags.setCreate_time(System.currentTimeMillis());
		tags.setTagableId(tagableId);
		tags.setTagableType(tabableType);
		tags.setTagId(tagId);
		insert(tags);
	}

	public List findTaggingsByValues(int tabableType, List values) {
		// 联系人和公司标签公用
		Cursor cursor = null;
		try {
			String[] where = new String[values.size()];
			StringBuilder sb = new StringBuilder();
			sb.append("value").append(" in (");
			// Builds one placeholder per value, bound through the selection arguments; two values
			// give value in (?,?).
			for (int index = 0; index < values.size(); index++) {
				where[index] = (String) values.get(index);
				sb.append("?");
				if (index == values.size() - 1) {
					sb.append(")");
				} else {
					sb.append(",");
				}
			}
			// The type test for the tagFilter path: =12 for a deal, or in (11,10) for persons and
			// companies, whose tag type becomes 10 in the value clause.
			String commaString = "=" + tabableType;
			if (tabableType == 11 || tabableType == 10) {
				tabableType = 10;
				commaString = " in (11,10)";
			}
			sb.append(" and ").append("type").append("=").append(tabableType);

			// The tagFilter path receives the type test, the value clause and the value count in
			// the projection array and the values as selection args; column 0 is read as the
			// entity id and 1 as its type.
			cursor = getContext().getContentResolver().query(Uri.withAppendedPath(TaggingTable.CONTENT_URI, "tagFilter"),
					new String[] {commaString,
							sb.toString(), 
							String.valueOf(values.size())},
							null,
							where,
							null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					List list = new ArrayList(cursor.getCount());
					do {
						Tagging tagging = new Tagging();
						tagging.setTagableId(cursor.getInt(0));
						tagging.setTagableType(cursor.getInt(1));
						list.add(tagging);
					} while (cursor.moveToNext());
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}
}
