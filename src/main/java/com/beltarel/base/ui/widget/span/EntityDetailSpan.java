/*
 * Underline-free span that opens the detail screen for a contact, deal or lead. It is built either
 * with an entity or with a type and id; with the id, the entity is fetched through
 * ContactProvider2 on the first click and kept for later clicks. The type picks the screen, and
 * readOnly, false unless the four-argument constructor sets it, is passed along.
 */
package com.beltarel.base.ui.widget.span;

import android.content.Context;
import android.view.View;

import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.ui.contacts.ContactDetailActivity;
import com.beltarel.base.ui.deals.DealDetailActivity;
import com.beltarel.base.ui.leads.LeadDetailActivity;

public class EntityDetailSpan extends NoUnderlineSpan {

	private EntityImpl entity;
	private int type;
	private int entityId;

	private boolean readOnly = false;
	private Context context;

	public EntityDetailSpan(Context context, int type, int entityId) {
		this.context = context;
		this.type = type;
		this.entityId = entityId;
	}

	public EntityDetailSpan(Context context, int type, EntityImpl entity) {
		this.context = context;
		this.type = type;
		this.entity = entity;
	}

	public EntityDetailSpan(Context context, int type, boolean readOnly, EntityImpl entity) {
		this.readOnly = readOnly;
		this.context = context;
		this.type = type;
		this.entity = entity;
	}

	@Override
	public void onClick(View widget) {
		if (entity == null) {
			entity = ContactProvider2.instance.findEntityById(type, entityId);
		}

		switch (type) {
		case 10:
		case 11:
			// Types 10 and 11 both open ContactDetailActivity after wrapping the entity with
			// ContactItemEntity.fromContact.
			ContactDetailActivity.start(context, ContactItemEntity.fromContact(entity), readOnly, ContactDetailActivity.class);
			break;
		case 12:
			DealDetailActivity.start(context, entity, readOnly, DealDetailActivity.class);
			break;
		case 13:
			LeadDetailActivity.start(context, entity, readOnly, LeadDetailActivity.class);
			break;
		// A type outside 10 to 13 fails here, on click, not when the span is built.
		default:
			throw new IllegalArgumentException("No such type=" + type + " in class com.mengqi.base.util.Type");
		}

	}
}
