/*
 * Reads and writes contacts, companies, deals, leads, attachments and uploads through the app's
 * content provider from one shared instance. Generic helpers take an EntityTable and work through
 * the inherited DAO methods. Persons, companies and a contact's deals are read with direct
 * ContentResolver queries on joined paths and mapped by column position. Removing an attachment
 * cascades to its upload row and file once no live attachment still refers to that upload. The
 * codes 10 to 13 select person, company, deal and lead.
 */
package com.beltarel.base.provider.call;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.entity.Attachment;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.ContentDao;
import com.beltarel.base.provider.tables.AttachmentTable;
import com.beltarel.base.provider.tables.ContactCompanyTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.provider.tables.EntityTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.provider.tables.NoteTable;
import com.beltarel.base.provider.tables.TaskTable;
import com.beltarel.base.provider.tables.UploadTable;
import com.beltarel.base.util.device.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人
 */
public class ContactProvider2 extends ContentDao {

	/**
	 * Created during class initialization from BaseApplication.instance, so the application must
	 * be set up before anything touches this class; the private constructor makes this the only
	 * instance.
	 */
	public static final ContactProvider2 instance = new ContactProvider2(BaseApplication.instance);

	/**
	 * Positions matter: queryCompanies reads index 0 as the row _id, 1 as the name and 2 to 4 as
	 * phone, mobile and email, so reordering here breaks that mapping.
	 */
	private static String[] contactCompanyColumns = new String[] { "contact_company._id",
			"contact_company.company_name", "phone",
			"mobile", "email" };

	/**
	 * Read by position in queryPersons: 0 row _id, 1 full name, 2 first and 3 last name, 4 to 6
	 * phone, mobile and email.
	 */
	private static String[] contactPersonColumns = new String[] { "contact_person._id",
			"contact_person.full_name", "contact_person.first_name",
			"contact_person.last_name", "phone",
			"mobile", "email" };

	private ContactProvider2(Context context) {
		super(context);
	}

	/**
	 * 查询联系人或公司 的 交易 列表
	 */
	public List findDealsByContact(int contactId, int contactType) {
		Cursor cursor = null;
		try {
			// Joins deals to deal_contact_map and keeps only the live deals linked to this contact
			// id and type; a null cursor, no rows or any exception all yield null, never an empty
			// list.
			cursor = getContext().getContentResolver().query(Uri.withAppendedPath(DealTable.CONTENT_URI, "deal_contact_map"), new String[] { "deals.*" },
					"deal_contact_map.contact_id=" + contactId + 
					" and deal_contact_map.contact_type=" + contactType + 
					" and deals.delete_flag=0", null,	null);
			
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					List dealList = new ArrayList(); 
					do {
						dealList.add(DealTable.INSTANCE.readEntity(cursor)); 
					} while (cursor.moveToNext());
					
					return dealList;
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 使用传入的表插入实体
	 */
	public synchronized int insertEntity(EntityTable dataTable, Object object) {
		// The inherited helpers insert, update, delete, exists and queryList act on whatever
		// table columns holds, so every method here sets it first. The singleton keeps the last
		// table chosen; the methods that set it are synchronized, since loaders on their own
		// threads and list rows on the main thread use it at once.
		columns = dataTable;
		return insert(object);
	}

	/**
	 * 使用传入的表保存实体：按本地id存在则更新，否则插入
	 */
	public synchronized void saveEntity(EntityTable dataTable, Object object, Integer localId) {
		columns = dataTable;
		// id为0的EntityImpl不保存
		if (object instanceof EntityImpl && ((EntityImpl) object).getId() == 0) {
			return;
		}
		String where = "id" + "=" + localId;
		// A null localId always inserts without a lookup; otherwise the row with that id is
		// updated when present and inserted when absent, so saving the same id twice updates
		// rather than duplicating.
		if (localId == null) {
			insert(object);
		}
		else if (exists(where))
			update(object, where);
		else {
			insert(object);
		}

	}

	/**
	 * 根据id(包含服务器端id和本地id)删除实体
	 */
	public synchronized void deleteById(EntityTable dataTable, Integer id) {
		columns = dataTable;
		String where = "id" + "=" + id;
		// The existence check makes a missing id a no-op; a found row is removed outright whatever
		// the sign of its id, unlike deleteAttachment, which only flags rows with a positive id.
		if (exists(where)) {
			delete(where);
		}
	}

	/**
	 * 使用传入的表查询列表
	 */
	public List queryList(EntityTable dataTable, String selection, String sortOrder) {
		return queryListOrdered(dataTable, selection, sortOrder, null);
	}

	/**
	 * 查询所有本地创建且未删除的列表
	 */
	public List listLocalCreated(EntityTable dataTable) {
		// Ids below zero mark locally created rows; deleted ones are left out and the oldest come
		// first by create_at.
		StringBuilder where = new StringBuilder();
		where.append("id").append("<0 and ");
		where.append("delete_flag").append("=0");
		return queryListOrdered(dataTable, where.toString(), "create_at ASC", null);
	}

	/**
	 * 查询所有本地创建的列表
	 */
	public List listLocalAll(EntityTable dataTable) {
		// Same as listLocalCreated but also keeps rows whose delete_flag is set.
		StringBuilder where = new StringBuilder();
		where.append("id").append("<0");
		return queryListOrdered(dataTable, where.toString(), "create_at ASC", null);
	}

	/**
	 * Only rows with a positive id that carry delete_flag=1; locally created rows are never
	 * returned here.
	 */
	public List listDeleted(EntityTable dataTable) {
		StringBuilder where = new StringBuilder();
		where.append("id").append(">0 and ");
		where.append("delete_flag").append("=1");
		return queryListOrdered(dataTable, where.toString(), "create_at ASC", null);
	}

	/**
	 * 查询所有修改过的列表
	 */
	public List listModified(EntityTable dataTable) {
		// Positive-id rows with modified_flag set that are not deleted, oldest first.
		StringBuilder where = new StringBuilder();
		where.append("id").append(">0 and ");
		where.append("modified_flag").append("=1 and ");
		where.append("delete_flag").append("=0 ");
		return queryListOrdered(dataTable, where.toString(), "create_at ASC", null);

	}

	/**
	 * 使用传入的表查询列表
	 */
	public synchronized List queryListOrdered(EntityTable dataTable, String selection, String sortOrder, String limit) {
		columns = dataTable;
		return queryList(selection, sortOrder, limit);
	}

	public List listActivePersons() {
		return queryPersons("contact_person.delete_flag=0");
	}

	/**
	 * 实体（10 联系人、11 公司、12 交易、13 线索）删除后的清理：其附件及上传。
	 * The delete triggers remove tasks, notes, calls and taggings but no attachment, upload or
	 * file, so the entity's attachments go through deleteAttachment here.
	 */
	public void onEntityDeleted(int type, int id) {
		deleteAttachments(type, id);
	}

	public synchronized void deleteAttachments(int attachableType, int attachId) {
		columns = AttachmentTable.INSTANCE;
		StringBuilder where = new StringBuilder();
		where.append("attachable_id").append("=").append(attachId).append(" and ");
		where.append("delete_flag").append("=0 and ");
		where.append("attachable_type").append("=").append(attachableType);

		// Read before the loop, because each deleteAttachment call can leave columns pointing at
		// the upload table; the nested synchronized calls re-enter the same lock.
		List attachments = queryList(where.toString(), null, null);

		if (attachments == null || attachments.size() <= 0) {
			return;
		}
		for (Attachment at : (List<Attachment>) attachments) {
			deleteAttachment(at);
		}
	}

	public synchronized void deleteAttachment(Attachment attachment2) {
		columns = AttachmentTable.INSTANCE;
		// Ids at most zero are removed outright and their upload deleted with its file; others are
		// flagged deleted, marked modified through updateAttachment, and their upload only
		// flagged. The attachment must be gone or flagged before deleteUpload, whose reference
		// check would otherwise still see it and keep the upload.
		if (attachment2.getId() <= 0) {
			delete("id" + "=" + attachment2.getId());
			deleteUpload(attachment2.getUploadId(), false);
		} else {
			attachment2.setDelete_flag(1);
			attachment2.setUpdate_time(System.currentTimeMillis());
			updateAttachment(attachment2);
			deleteUpload(attachment2.getUploadId(), true);
		}
	}

	public synchronized boolean updateAttachment(Attachment attachment2) {
		columns = AttachmentTable.INSTANCE;
		// Every update through here marks the row modified and stamps the time, so listModified
		// returns it when its id is positive.
		attachment2.setModified_flag(1);
		attachment2.setUpdate_time(System.currentTimeMillis());
		return update(attachment2, "id=" + attachment2.getId());
	}

	private void deleteUpload(int uploadId, boolean localDelect) {
		// The reference check runs against attachments, so columns points at that table for exists
		// and is switched to uploads only past the check.
		columns = AttachmentTable.INSTANCE;

		// 仍有附件引用该上传时不删除
		if (exists("upload_id=" + uploadId + " and delete_flag=0"))
			return;
		columns = UploadTable.INSTANCE;

		// true flags the upload row deleted and stamps update_at; false deletes its file and then
		// its row.
		if (localDelect) {
			ContentValues values = new ContentValues();
			values.put("delete_flag", 1);
			values.put("update_at", System.currentTimeMillis());
			getContext().getContentResolver().update(columns.getContentUri(), values, "id=" + uploadId, null);
		} else {
			// The file path is read from the upload row, so it must be fetched before that row is
			// deleted.
			FileUtils.deleteFile(getUploadFilePath(uploadId));
			getContext().getContentResolver().delete(columns.getContentUri(), "id=" + uploadId, null);
		}

	}

	/**
	 * Returns the upload's file_uri value, or null when there is no such row, no cursor or the
	 * query throws.
	 */
	private String getUploadFilePath(int uploadId) {
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(UploadTable.CONTENT_URI, new String[] { "file_uri" }, "id=" + uploadId, null, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public ContactPerson findPersonById(int id) {
		// queryPersons returns an empty list rather than null, so no null check is needed; with
		// several matches the newest by create_at wins.
		List persons = queryPersons("contact_person.id=" + id);
		return persons.isEmpty() ? null : (ContactPerson) persons.get(0);
	}

	private List queryPersons(String where) {
		Cursor cursor = null;
		try {
			// Joined with the contact base through the contact_base path and ordered newest first.
			cursor = getContext().getContentResolver().query(Uri.withAppendedPath(ContactPersonTable.CONTENT_URI, "contact_base"), contactPersonColumns, where, null,
					"contact_person.create_at desc");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					List list = new ArrayList(cursor.getColumnCount());
					do {
						ContactPerson person = new ContactPerson();
						// set_id takes the provider row _id, not the id column that findPersonById
						// filters on.
						person.set_id(cursor.getInt(0));
						person.setName(cursor.getString(1));
						person.setFirstName(cursor.getString(2));
						person.setLastName(cursor.getString(3));
						ContactBase contactBase = new ContactBase();
						contactBase.setPhone(cursor.getString(4));
						contactBase.setMobile(cursor.getString(5));
						contactBase.setEmail(cursor.getString(6));
						person.setBase(contactBase);
						list.add(person);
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
		// Collections.emptyList is immutable, so callers must not add to the result of an empty or
		// failed query.
		return Collections.emptyList();
	}

	public List listActiveCompanies() {
		return queryCompanies("contact_company.delete_flag=0");
	}

	public ContactCompany findCompanyById(int id) {
		List companies = queryCompanies("contact_company.id=" + id);
		return companies.isEmpty() ? null : (ContactCompany) companies.get(0);
	}

	private List queryCompanies(String where) {
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(Uri.withAppendedPath(ContactCompanyTable.contentUri, "contact_base"), contactCompanyColumns, where, null,
					"contact_company.create_at desc");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					List list = new ArrayList(cursor.getColumnCount());
					do {
						ContactCompany company = new ContactCompany();
						// Columns by position as in contactCompanyColumns; the three contact
						// fields land in a nested ContactBase.
						company.set_id(cursor.getInt(0));
						company.setCompanyName(cursor.getString(1));
						ContactBase contactBase = new ContactBase();
						contactBase.setPhone(cursor.getString(2));
						contactBase.setMobile(cursor.getString(3));
						contactBase.setEmail(cursor.getString(4));
						company.setBase(contactBase);
						list.add(company);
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
		return Collections.emptyList();
	}

	public String getDisplayName(EntityImpl item) {
		String name = "";
		// Maps the entity class to its type code; any other class, or null, gives the empty
		// string. Example: a Lead picks 13 and so returns its full name.
		if (item instanceof ContactPerson) {
			name = getNameByType(item, 10);
		} else if (item instanceof ContactCompany) {
			name = getNameByType(item, 11);
		} else if (item instanceof Lead) {
			name = getNameByType(item, 13);
		} else if (item instanceof Deal) {
			name = getNameByType(item, 12);
		}
		return name;
	}

	public String getNameByType(EntityImpl impl, int type) {
		String result = "";
		// A null entity yields an empty string; a type that does not match the entity's class
		// throws ClassCastException, and an unknown type throws IllegalArgumentException.
		if (impl == null) {
			result = "";
		} else {
			switch (type) {
			case 10:
				ContactPerson person = (ContactPerson) impl;
				result = person.getName();
				break;
			case 11:
				ContactCompany company = (ContactCompany) impl;
				result = company.getCompanyName();
				break;

			case 12:
				Deal deal = (Deal) impl;
				result = deal.getName();
				break;

			case 13:
				Lead lead = (Lead) impl;
				result = lead.getFullName();
				break;

			default:
				throw new IllegalArgumentException("No such type=" + type + " in class com.mengqi.base.util.Type");
			}
		}

		return result;
	}

	public synchronized EntityImpl findEntityById(int type, int id) {
		// Looks up by the id column for types 10 to 13 only.
		switch (type) {
		case 10:
			columns = ContactPersonTable.INSTANCE;
			break;
		case 11:
			columns = ContactCompanyTable.INSTANCE;
			break;

		case 12:
			columns = DealTable.INSTANCE;
			break;

		case 13:
			columns = LeadTable.INSTANCE;
			break;

		default:
			throw new IllegalArgumentException("No such type=" + type + " in class com.mengqi.base.util.Type");
		}

		return (EntityImpl) findFirst("id" + "=" + id);
	}

	public synchronized EntityImpl findEntityByRowId(int type, int rowId) {
		// Looks up by the provider row _id rather than id, and also accepts 15 for tasks and 22
		// for notes.
		switch (type) {
		case 10:
			columns = ContactPersonTable.INSTANCE;
			break;
		case 11:
			columns = ContactCompanyTable.INSTANCE;
			break;

		case 12:
			columns = DealTable.INSTANCE;
			break;

		case 13:
			columns = LeadTable.INSTANCE;
			break;

		case 15:
			columns = TaskTable.INSTANCE;
			break;
		
		case 22:
			columns = NoteTable.INSTANCE;
			break;

		default:
			throw new IllegalArgumentException("No such type=" + type + " in class com.mengqi.base.util.Type");
		}

		return (EntityImpl) findFirst("_id" + "=" + rowId);
	}

	@Override
	public synchronized boolean existsWith(EntityTable dataTable, String where) {
		columns = dataTable;
		return exists(where);
	}

}
