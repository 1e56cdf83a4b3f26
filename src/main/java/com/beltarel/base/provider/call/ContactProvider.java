/*
 * Creates, updates and deletes contact persons, companies, their contact bases, leads and their
 * history records through the content resolver. Before writing, the methods stamp create or update
 * times, local ids from nextLocalId and the current user id. Most methods first point the shared
 * inherited columns field at the table they write, so calls on one instance depend on that field
 * being set before each write. Rows with an id of zero or less are removed outright. Rows with a
 * positive id are flagged deleted and modified instead. Person and company changes are also pushed
 * to the device contacts through ContactSyncHelper.
 */
package com.beltarel.base.provider.call;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.auth.sync.ContactSyncHelper;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.entity.Tag;
import com.beltarel.base.entity.logic.ConversionLog;
import com.beltarel.base.entity.logic.LeadStatuChanged;
import com.beltarel.base.entity.logic.Tagging;
import com.beltarel.base.provider.TypedContentDao;
import com.beltarel.base.provider.tables.AttachmentTable;
import com.beltarel.base.provider.tables.CallLogTable;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.provider.tables.ContactCompanyTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.provider.tables.ConversionLogTable;
import com.beltarel.base.provider.tables.DealContactMapTable;
import com.beltarel.base.provider.tables.LeadStatuChangedTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.provider.tables.NoteTable;
import com.beltarel.base.provider.tables.TagTable;
import com.beltarel.base.provider.tables.TaggingTable;
import com.beltarel.base.provider.tables.TaskTable;
import com.beltarel.base.ui.map.MapFragmentService;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.EntityCache;

import java.util.ArrayList;
import java.util.List;

public class ContactProvider extends TypedContentDao {
	
	public ContactProvider(Context context) {
		super(context);
	}
	
	
	/**
	 * Sets the create time, a fresh local id and the current user id on the entity, then returns
	 * the inherited insert result.
	 */
	public int insertConversionLog(ConversionLog entity) {
		this.columns = ConversionLogTable.INSTANCE;
		entity.setCreate_time(System.currentTimeMillis());
		entity.setId(nextLocalId(ConversionLogTable.INSTANCE));
		entity.setUserId(BaseApplication.instance.getUserId());
		return insert(entity);
	}

	public int insertContactBase(ContactBase entity) {
		this.columns = ContactBaseTable.INSTANCE;
		entity.setCreate_time(System.currentTimeMillis());
		entity.setId(nextLocalId(ContactBaseTable.INSTANCE));
		entity.setUserId(BaseApplication.instance.getUserId());
		return insert(entity);
	}
	
	/**
	 * Sets modified_flag to 1 so the row counts as changed, and matches the row on the entity's id
	 * column rather than _id.
	 */
	public boolean updateContactBase(ContactBase entity) {
		this.columns = ContactBaseTable.INSTANCE;
		entity.setModified_flag(1);
		entity.setUpdate_time(System.currentTimeMillis());
		return update(entity, "id=" + entity.getId());
	}
	
	/**
	 * Writes the coordinates straight through the resolver without loading the entity. It returns
	 * true only when at least one row with this id was updated.
	 */
	public boolean updateLocation(int base_id, double lat, double lon) {
		this.columns = ContactBaseTable.INSTANCE;
		ContentValues values = new ContentValues();
		values.put("modified_flag", 1);
		values.put("update_at", System.currentTimeMillis());
		values.put("latitude", lat);
		values.put("longitude", lon);
		return getContext().getContentResolver().update(columns.getContentUri(), values, "id=" + base_id,
				null) > 0;
	}

	/**
	 * After the insert or update, starts MapFragmentService with the city, address and id. On an
	 * insert, the id passed is the local id that insertContactBase has just set on the same
	 * object.
	 */
	public void saveContactBase(ContactBase contactBase) {
		// Treated as new only when _id is zero or less and id is exactly 0. For example, _id 0
		// with id -3 goes to the update branch.
		if(contactBase.get_id() <=0 && contactBase.getId() == 0) {
			//新增客户
			this.insertContactBase(contactBase);
		} else {
			//更新客户
			this.updateContactBase(contactBase);
		}
		ConsoleLogger.logString("ContactProvider", "save or update contact base");
		Intent intent = new Intent(getContext(), MapFragmentService.class);
		intent.putExtra("map_city", contactBase.getCity());
		intent.putExtra("map_detail", contactBase.getAddress());
		intent.putExtra("map_base_id", contactBase.getId());
		getContext().startService(intent);
	}
	
	public int insertContactPerson(ContactPerson entity) {
		return insertContactPersonAndSync(entity, true);
	}

	/**
	 * makeName runs before the insert so the stored row carries the built name. The contacts sync
	 * runs only when insert returned a positive count and syncContacts is true.
	 * insertContactPerson always passes true.
	 */
	public int insertContactPersonAndSync(ContactPerson entity, boolean syncContacts) {
		this.columns = ContactPersonTable.INSTANCE;
		entity.setCreate_time(System.currentTimeMillis());
		entity.setId(nextLocalId(ContactPersonTable.INSTANCE));
		entity.makeName();
		int i = insert(entity);
		if(i > 0 && syncContacts) {
			ContactSyncHelper.syncPersonToContacts(context, entity.getId());
		}
		return i;
	}
	
	public boolean updateContactPerson(ContactPerson entity) {
		this.columns = ContactPersonTable.INSTANCE;
		entity.setModified_flag(1);
		entity.makeName();
		entity.setUpdate_time(System.currentTimeMillis());
		boolean u = update(entity, "id=" + entity.getId());
		// A flagged-deleted person is not synced here; deletePerson pushes it with
		// pushPersonToContacts instead.
		if(u && entity.getDelete_flag() == 0) {
			ContactSyncHelper.syncPersonToContacts(context, entity.getId());
		}
		return u;
	}
	
	public void saveContactPerson(ContactPerson contactPerson) {
		if(contactPerson.get_id() <=0 && contactPerson.getId() == 0) {
			//新增客户
			this.insertContactPerson(contactPerson);
		} else {
			//更新客户
			this.updateContactPerson(contactPerson);
		}
	}
	public int insertContactCompany(ContactCompany entity) {
		this.columns = ContactCompanyTable.INSTANCE;
		entity.setCreate_time(System.currentTimeMillis());
		entity.setId(nextLocalId(ContactCompanyTable.INSTANCE));
		// The device contact sync runs only when insert reports a positive count.
		int i = insert(entity);
		if(i > 0) {
			ContactSyncHelper.syncCompanyToContacts(context, entity.getId());
		}
		return i;
	}
	
	/**
	 * When the target status differs, a LeadStatuChanged row records the old and new status ids
	 * and their cached names. updateLead then runs in every case, so the lead is saved even when
	 * the status is unchanged.
	 */
	public boolean changeLeadStatu(Lead lead, int to_id) {
		if(lead.getStatuId() != to_id) {
			ConsoleLogger.logString("ContactProvider", "LEAD\t statu change from:" + EntityCache.getLeadStatusName(lead.getStatuId(), context)
					+ " to " + EntityCache.getLeadStatusName(to_id, context));
			LeadStatuChanged ss = new LeadStatuChanged();
			ss.setCreate_time(System.currentTimeMillis());
			ss.setFromId(lead.getStatuId());
			ss.setFromStatu(EntityCache.getLeadStatusName(lead.getStatuId(), context));
			ss.setToId(to_id);
			ss.setToStatu(EntityCache.getLeadStatusName(to_id, context));
			ss.setUserId(BaseApplication.instance.getUserId());
			ss.setLeadId(lead.getId());
			
			ss.setId(nextLocalId(LeadStatuChangedTable.INSTANCE));
			insert(ss);
			
			// The new status is assigned only after the old one has been copied into the change
			// record.
			lead.setStatuId(to_id);
		}
		return updateLead(lead);
	}

	public boolean updateContactCompany(ContactCompany entity) {
		this.columns = ContactCompanyTable.INSTANCE;
		entity.setModified_flag(1);
		entity.setUpdate_time(System.currentTimeMillis());
		boolean u = update(entity, "id=" + entity.getId());
		if(u && entity.getDelete_flag() == 0) {
			ContactSyncHelper.syncCompanyToContacts(context, entity.getId());
		}
		return u;
	}

	public void saveContactCompany(ContactCompany company) {
		if(company.get_id() <=0 && company.getId() == 0) {
			//新增客户
			this.insertContactCompany(company);
		} else {
			//更新客户
			this.updateContactCompany(company);
		}
	}
	
	public int insertLead(Lead lead) {
		this.columns = LeadTable.INSTANCE;
		lead.setCreate_time(System.currentTimeMillis());
		lead.setId(nextLocalId(LeadTable.INSTANCE));
		lead.makeName();
		lead.setUserId(BaseApplication.instance.getUserId());
		return insert(lead);
	}
	
	public boolean updateLead(Lead lead) {
		this.columns = LeadTable.INSTANCE;
		lead.setModified_flag(1);
		lead.makeName();
		lead.setUpdate_time(System.currentTimeMillis());
		boolean result = update(lead, "id=" + lead.getId());
		return result;
	}

	public void saveLead(Lead lead) {
		if(lead.get_id() <= 0 && lead.getId() == 0) {
			this.insertLead(lead);
		} else {
			this.updateLead(lead);
		}
	}
	
	/**
	 * The base is read before any branch, so both paths can delete it. A local lead (id zero or
	 * less) is deleted along with a local base. A synced lead is flagged, and its base is flagged
	 * through deleteBase with check_id false. Both paths report code 13 to ContactProvider2.
	 */
	public void deleteLead(Lead lead) {
		ContactBase base = lead.getBase();
		if(lead.getId() <= 0) {
			//直接删除
			this.columns = LeadTable.INSTANCE;
			delete("id=" + lead.getId());
			
			this.deleteBase(base, true);
			
			ContactProvider2.instance.onEntityDeleted(13, lead.getId());
		} else {
			//打上删除标签并同步
			lead.setDelete_flag(1);
			lead.setModified_flag(1);
			lead.setUpdate_time(System.currentTimeMillis());
			this.updateLead(lead);
			
			this.deleteBase(base, false);
			ContactProvider2.instance.onEntityDeleted(13, lead.getId());
		}
	}

	/**
	 * Dispatches on the runtime type. Objects of any other type are ignored.
	 */
	public void deleteContact(Object object) {
		if(object instanceof ContactPerson) {
			ContactProvider.this.deletePerson((ContactPerson) object);
		} else if(object instanceof ContactCompany) {
			deleteCompany(object);
		}
	}

	/**
	 * Order matters here: persons are detached and deal links removed before the company itself is
	 * touched.
	 */
	private void deleteCompany(Object object) {
		ContactCompany company = (ContactCompany) object;
		ContactBase base = company.getBase();
		
		detachCompanyContacts(company);
		deleteContactLinks(company.getId(), 11);
		
		if(company.getId() <= 0) {
			//直接删除
			this.columns = ContactCompanyTable.INSTANCE;
			// The push runs while the company row still exists, before delete removes it.
			ContactSyncHelper.pushCompanyToContacts(context, company.getId());
			delete("id=" + company.getId());
			this.deleteBase(base, true);
			
			ContactProvider2.instance.onEntityDeleted(11, company.getId());
		} else {
			//打上删除标签并同步
			company.setDelete_flag(1);
			company.setUpdate_time(System.currentTimeMillis());
			// The contacts push runs only if the flagged update reported success.
			if( ContactProvider.this.updateContactCompany(company)) {
				ContactSyncHelper.pushCompanyToContacts(context, company.getId());
			}
			this.deleteBase(base, false);
			ContactProvider2.instance.onEntityDeleted(11, company.getId());
		}
	}


	/**
	 * Deal mappings with negative ids are deleted. Mappings with non-negative ids get delete_flag
	 * 1 and a new update_at. For example, contact 42 of type 10 deletes rows matching
	 * "contact_type=10 and id<0 and contact_id=42".
	 */
	private void deleteContactLinks(int contact_id, int contact_type) {
		this.columns = DealContactMapTable.INSTANCE;
		delete("contact_type="
				+ contact_type
				+ " and id<0 and contact_id=" + contact_id);
		
		ContentValues cv = new ContentValues();
		cv.put("delete_flag", 1);
		cv.put("update_at", System.currentTimeMillis());
		context.getContentResolver().update(columns.getContentUri(), cv,
		        "contact_type="
				+ contact_type
				+ " and id>=0 and contact_id=" + contact_id, null);
	}

	/**
	 * Every person whose company_id equals this company's id gets company_id 0 and is marked
	 * modified.
	 */
	private void detachCompanyContacts(ContactCompany company) {
		ContentValues values = new ContentValues();
		values.put("company_id", 0);
		values.put("modified_flag", 1);
		getContext().getContentResolver().update(ContactPersonTable.CONTENT_URI, values, "company_id=" + company.getId(), null);
	}

	/**
	 * A null base is ignored. The base is deleted outright only when check_id is true and its id
	 * is zero or less. Otherwise it is flagged and saved through updateContactBase, which also
	 * sets modified_flag. With check_id false, even a base with id -5 is flagged rather than
	 * deleted.
	 */
	private void deleteBase(ContactBase base, boolean check_id) {
		if(base != null) {
			if(check_id && base.getId() <= 0) {
				this.columns = ContactBaseTable.INSTANCE;
				this.delete("id=" + base.getId());
			} else {
				//打上删除标签并同步
				base.setDelete_flag(1);
				base.setUpdate_time(System.currentTimeMillis());
				this.updateContactBase(base);
			}
		}
		
	}

	private void deletePerson(ContactPerson object) {
		ContactPerson contactPerson = object;
		// Deal links of type 10 are cleared first, in both branches.
		deleteContactLinks(contactPerson.getId(), 10);
		ContactBase base = contactPerson.getBase();
		if(contactPerson.getId() <= 0) {
			//直接删除
			this.columns = ContactPersonTable.INSTANCE;
			// The push happens before the row is deleted.
			ContactSyncHelper.pushPersonToContacts(context, contactPerson.getId());
			delete("id=" + contactPerson.getId());
			this.deleteBase(base, true);
			
			ContactProvider2.instance.onEntityDeleted(10, contactPerson.getId());
		} else {
			//打上删除标签并同步
			contactPerson.setDelete_flag(1);
			contactPerson.setUpdate_time(System.currentTimeMillis());
			// The contacts push runs only if the flagged update succeeded.
			if( ContactProvider.this.updateContactPerson(contactPerson)) {
				ContactSyncHelper.pushPersonToContacts(context, contactPerson.getId());
			}
			ContactProvider2.instance.onEntityDeleted(10, contactPerson.getId());
			this.deleteBase(base, false);
		}
	}
	
	/**
	 * Moves the tasks, notes and attachments of the lead (type 13) to contactId and contactType.
	 * Call logs go to originId and originType instead. Taggings are re-pointed to the new contact.
	 * Finally the lead and its base are flagged deleted.
	 */
	public void reassignLeadRelations(int contactId, int contactType, Lead lead, int originId, int originType) {
		
		this.columns = TaskTable.INSTANCE;
		ContentValues values = new ContentValues();
		values.put("taskable_id", contactId);
		values.put("taskable_type", contactType);
		values.put("update_at", System.currentTimeMillis());
		context.getContentResolver().update(this.columns.getContentUri(), values,
				"taskable_id=" + lead.getId() + " and taskable_type=13",
				null);
		
		this.columns = NoteTable.INSTANCE;
		// The same ContentValues is reused, so it is cleared to keep columns from the previous
		// table out of this update.
		values.clear();
		values.put("noteable_id", contactId);
		values.put("noteable_type", contactType);
		values.put("update_at", System.currentTimeMillis());
		context.getContentResolver().update(this.columns.getContentUri(), values,
				"noteable_id=" + lead.getId() + " and noteable_type=13",
				null);
		
		this.columns = AttachmentTable.INSTANCE;
		values.clear();
		values.put("attachable_id", contactId);
		values.put("attachable_type", contactType);
		values.put("update_at", System.currentTimeMillis());
		context.getContentResolver().update(this.columns.getContentUri(), values,
				"attachable_id=" + lead.getId() + " and attachable_type=13",
				null);

		// Call logs take the origin pair, not the contact pair.
		values.clear();
		values.put("called_id", originId);
		values.put("called_type", originType);
		values.put("update_at", System.currentTimeMillis());
		context.getContentResolver().update(CallLogTable.contentUri, values,
				"called_id=" + lead.getId() + " and called_type=13",
				null);
		
		List<Tagging> taggings = queryTaggings(lead.getId());
		if(taggings != null && taggings.size() > 0) {
			// company tags are stored with the person tag type
			int type = contactType;
			// For example, contactType 11 looks up and creates tags with type 10, while the
			// tagging itself still records tagable_type 11.
			if(contactType == 11)
				type = 10;
			for(Tagging t : taggings) {
				Tag tag = t.getTag();
				if(tag != null) {
					Tag newTag =tag;
					// Single quotes are doubled so the value fits inside the quoted SQL literal;
					// for example, O'Neil becomes O''Neil.
					String value = tag.getValue() == null ? null : tag.getValue().replace("'", "''");
					//没有的话就重新插入
					if(!existsWith(TagTable.INSTANCE, "delete_flag=0 and value='" + value + "' and type=" + type)) {
						// A new tag gets a local id and copies the value. When a matching live tag
						// exists, newTag stays the tag this tagging already pointed to.
						newTag = new Tag();
						newTag.setId(nextLocalId(TagTable.INSTANCE));
						newTag.setValue(tag.getValue());
						newTag.setType(type);
						this.columns = TagTable.INSTANCE;
						insert(newTag);
					}
					
					values.clear();
					values.put("tagable_id", contactId);
					values.put("tagable_type", contactType);
					values.put("update_at", System.currentTimeMillis());
					values.put("tag_id", newTag.getId());
					context.getContentResolver().update(TaggingTable.CONTENT_URI, values, "id=" + t.getId(), null);
				} else {
					// A tagging without a tag returns at once. The remaining taggings and the lead
					// and base flagging below are then skipped.
					return;
				}
			}
		}
		
		lead.setDelete_flag(1);
		this.updateLead(lead);
		// Expects the lead to have a non-null base.
		lead.getBase().setDelete_flag(1);
		this.updateContactBase(lead.getBase());
	}
	
	/**
	 * Loads the lead's live taggings (type 13), each with its tag built from the aliased tag
	 * columns. Returns null when no row matches or the query throws. The cursor is closed in
	 * finally on every path.
	 */
	private List<Tagging> queryTaggings(int tagable_id) {
		Cursor c = null;
		try{
			String[] projection = new String [] {
			        "taggings.*",
			        "tags.id  as tagId",
			        "tags.value  as tagValue",
			        "tags.type  as tagType"
			};
			// The "tags" path segment on the taggings URI is the query that supplies the joined
			// tag columns named in the projection.
			c = getContext().getContentResolver().query(Uri.withAppendedPath(TaggingTable.CONTENT_URI, "tags"), projection,
			        "taggings.tagable_id=" + tagable_id
					+ " and taggings.tagable_type=13 and taggings.delete_flag=0", null, null);

			if (c != null && c.moveToFirst()) {
				int[] columnsId = new int[] { c.getColumnIndexOrThrow("tagId"),
						c.getColumnIndexOrThrow("tagValue"),
						c.getColumnIndexOrThrow("tagType") };
				List<Tagging> tags = new ArrayList<Tagging>(c.getCount());
				do {
					Tagging tagging = TaggingTable.INSTANCE.fromCursor(c);
					Tag tag = new Tag();
					tag.setId(c.getInt(columnsId[0]));
					tag.setValue(c.getString(columnsId[1]));
					tag.setType(c.getInt(columnsId[2]));
					tagging.setTag(tag);
					tags.add(tagging);
				} while (c.moveToNext());
				
				return tags;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c!=null) {
				c.close();
			}
		}
		
		return null;
	}
}
