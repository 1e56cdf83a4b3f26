/*
 * Holds one row of an activity list: a type fixed at construction, a position, a label, the entity
 * shown and an optional related entity, whether it came from a lead, an associate name and a time
 * string.
 */
package com.beltarel.base.adapter.entity;

import com.beltarel.base.entity.EntityImpl;

import java.io.Serializable;

public class ActivityItemEntity implements Serializable {
	private int position;
	private int type;
	private EntityImpl entity;
	private String label;
	private EntityImpl relatedEntity = null;
	private boolean fromLead;
	private String associateName;
	private String time;
	
	/**
	 * The type has no setter, so each item keeps the type it was created with.
	 */
	public ActivityItemEntity(int type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public EntityImpl getRelatedEntity() {
		return relatedEntity;
	}

	/**
	 * The argument is cast to EntityImpl, so null is stored as null and any other class throws
	 * ClassCastException.
	 */
	public void setRelatedEntity(Object relatedEntity) {
		this.relatedEntity = (EntityImpl) relatedEntity;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}

	public String getAssociateName() {
		return associateName;
	}

	public void setAssociateName(String associateName) {
		this.associateName = associateName;
	}

	public boolean isFromLead() {
		return fromLead;
	}

	public void setFromLead(boolean fromLead) {
		this.fromLead = fromLead;
	}
	
	public int getType() {
		return type;
	}

	public EntityImpl getEntity() {
		return entity;
	}

	/**
	 * Same cast rule as setRelatedEntity: null passes, and a non-EntityImpl object throws
	 * ClassCastException.
	 */
	public void setEntity(Object entity) {
		this.entity = (EntityImpl) entity;
	}

	@Override
	public String toString() {
		// The label, position and related entity are left out of this text.
		return "ActivityItemEntity [type=" + type + ", entity=" + entity + ", fromLead=" + fromLead + ", associateName="
				+ associateName + ", time=" + time + "]";
	}

}
