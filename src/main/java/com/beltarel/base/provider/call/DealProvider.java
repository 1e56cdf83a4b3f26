/*
 * Creates, updates and deletes deals and the mappings that link contacts to deals, using the same
 * local-id and timestamp conventions as the contact writers. Stage changes are written as
 * DealStageChanged history rows before the deal is saved. Deleting a deal also deletes or flags
 * all of its mappings. Linking revives an existing mapping row instead of adding a second one.
 */
package com.beltarel.base.provider.call;

import android.content.ContentValues;
import android.content.Context;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.adapter.entity.DealContact;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.logic.DealContactMapping;
import com.beltarel.base.entity.logic.DealStageChanged;
import com.beltarel.base.entity.stage.Stage;
import com.beltarel.base.provider.TypedContentDao;
import com.beltarel.base.provider.tables.DealContactMapTable;
import com.beltarel.base.provider.tables.DealStageChangedTable;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.util.EntityCache;

public class DealProvider extends TypedContentDao {
	
	public DealProvider(Context context) {
		// Starts with DealTable as the current table. Each method still resets columns before
		// writing.
		super(context, DealTable.INSTANCE);
	}

	/**
	 * Sets the create time, a local id and the current user id, then returns the insert count.
	 */
	public int insertDealContactMapping(DealContactMapping entity) {
		this.columns = DealContactMapTable.INSTANCE;
		entity.setCreate_time(System.currentTimeMillis());
		entity.setId(nextLocalId(DealContactMapTable.INSTANCE));
		entity.setUserId(BaseApplication.instance.getUserId());
		return insert(entity);
	}

	public boolean updateDealContactMapping(DealContactMapping entity) {
		this.columns = DealContactMapTable.INSTANCE;
		entity.setModified_flag(1);
		entity.setUpdate_time(System.currentTimeMillis());
		return update(entity, "id=" + entity.getId());
	}

	/**
	 * New only when _id is zero or less and id is exactly 0. Otherwise the row is updated by id.
	 */
	public void saveDealContactMapping(DealContactMapping contactMapping) {
		if(contactMapping.get_id() <=0 && contactMapping.getId() == 0) {
			//新增
			this.insertDealContactMapping(contactMapping);
		} else {
			//更新
			this.updateDealContactMapping(contactMapping);
		}
	}
	
	public int insertDeal(Deal entity) {
		this.columns = DealTable.INSTANCE;
		entity.setCreate_time(System.currentTimeMillis());
		entity.setId(nextLocalId(DealTable.INSTANCE));
		// A new deal with no stage chosen (0) starts in the first cached stage. If no stages are
		// cached, the stage id on the entity is kept.
		if(entity.getStageId() == 0 && EntityCache.loadStages(context) != null && EntityCache.loadStages(context).size() > 0) {
			entity.setStageId(((Stage) EntityCache.loadStages(context).get(0)).getId());
		}
		// The user id is set after the stage so both are stored in the single insert.
		entity.setUserId(BaseApplication.instance.getUserId());
		return insert(entity);
	}

	public boolean updateDeal(Deal entity) {
		this.columns = DealTable.INSTANCE;
		entity.setModified_flag(1);
		entity.setUpdate_time(System.currentTimeMillis());
		return update(entity, "id=" + entity.getId());
	}
	
	/**
	 * Returns false for a null deal. The stage change row is written only when the stage actually
	 * changes, but updateDeal runs either way.
	 */
	public boolean changeDealStage(Deal deal, int to_id) {
		if(deal == null) return false;
		if(deal.getStageId() != to_id) {
			DealStageChanged stageChanged = new DealStageChanged();
			stageChanged.setCreate_time(System.currentTimeMillis());
			stageChanged.setFromId(deal.getStageId());
			stageChanged.setFromStage(EntityCache.getStageName(deal.getStageId(), context));
			stageChanged.setToId(to_id);
			stageChanged.setToStage(EntityCache.getStageName(to_id, context));
			stageChanged.setUserId(BaseApplication.instance.getUserId());
			stageChanged.setDealId(deal.getId());
			
			stageChanged.setId(nextLocalId(DealStageChangedTable.INSTANCE));
			insert(stageChanged);
			
			deal.setStageId(to_id);
		}
		return updateDeal(deal);
	}

	public void saveDeal(Deal deal) {
		if(deal.get_id() <=0 && deal.getId() == 0) {
			//新增
			this.insertDeal(deal);
		} else {
			//更新
			this.updateDeal(deal);
		}
	}
	
	/**
	 * A local deal removes its row and every mapping with this dealId, whatever the mapping ids. A
	 * synced deal is flagged, and its mappings get delete_flag 1. Both paths report code 12 to
	 * ContactProvider2.
	 */
	public void deleteDeal(Deal deal) {
		if(deal.getId() <= 0) {
			//直接删除
			this.columns = DealTable.INSTANCE;
			delete("id=" + deal.getId());
			
			//删除与其有关很多关系
			this.columns = DealContactMapTable.INSTANCE;
			delete("dealId=" + deal.getId());
			ContactProvider2.instance.onEntityDeleted(12, deal.getId());
		} else {
			//打上删除标签并同步
			deal.setDelete_flag(1);
			deal.setUpdate_time(System.currentTimeMillis());
			this.updateDeal(deal);
			
			this.columns = DealContactMapTable.INSTANCE;
			ContentValues values = new ContentValues();
			values.put("delete_flag", 1);
			values.put("update_at", System.currentTimeMillis());
			context.getContentResolver().update(this.columns.getContentUri(), values, "dealId=" + deal.getId(), null);
			
			ContactProvider2.instance.onEntityDeleted(12, deal.getId());
		}
	}
	
	/**
	 * The match ignores delete_flag, so a link that was deleted earlier is revived with
	 * delete_flag 0 and modified_flag 1 rather than duplicated. Calling twice with the same ids
	 * leaves one mapping.
	 */
	public void linkContactToDeal(int deal_id, int contact_type, int contact_id) {
		this.columns = DealContactMapTable.INSTANCE;
		//看看有没有被删除的关系
		String where = "dealId=" + deal_id + " and contact_id=" + contact_id + " and contact_type=" + contact_type;
		if(exists(where)) {
			ContentValues values = new ContentValues();
			values.put("modified_flag", 1);
			values.put("delete_flag", 0);
			values.put("update_at", System.currentTimeMillis());
			context.getContentResolver().update(this.columns.getContentUri(), values, where, null);
		} else {
			DealContactMapping mapping = new DealContactMapping();
			mapping.setContactId(contact_id);
			mapping.setContacType(contact_type);
			mapping.setDealId(deal_id);
			insertDealContactMapping(mapping);
		}
	}

	public void unlinkContactFromDeal(DealContact contact, int deal_id) {
		this.columns = DealContactMapTable.INSTANCE;
		// Persons map to contact type 10 and all other contacts to 11, matching the codes the
		// contact delete methods use.
		int contact_type = contact.isPerson() ? 10 : 11;
		String where = "contact_id=" + contact.getId() + " and contact_type=" + contact_type + " and dealId=" + deal_id
				+ " and delete_flag=0";
		
		DealContactMapping mapping = (DealContactMapping) findFirst(where);
		deleteMapping(mapping);
	}

	/**
	 * A null mapping is ignored. A mapping with an id of zero or less is deleted. A positive id is
	 * flagged and saved through updateDealContactMapping, which also marks it modified.
	 */
	private void deleteMapping(DealContactMapping mapping) {
		if(mapping != null) {
			this.columns = DealContactMapTable.INSTANCE;
			if (mapping.getId() <= 0) {
				this.delete("id="+mapping.getId());
			} else {
				mapping.setDelete_flag(1);
				mapping.setUpdate_time(System.currentTimeMillis());
				this.updateDealContactMapping(mapping);
			}
		}
	}
	
}
