/*
 * Link record, an EntityImpl, joining a callLogId to one record named by the entityId and
 * entityType pair, plus a userId. All four are bare ints with plain accessors, and each defaults
 * to 0 when never set.
 */
package com.beltarel.base.entity.logic;

import com.beltarel.base.entity.EntityImpl;

import java.io.Serializable;

public class CallAssosication extends EntityImpl implements Serializable {
	private int callLogId;
	private int entityId;
	private int entityType;
	private int userId;

	public int getCallLogId() {
		return callLogId;
	}

	public void setCallLogId(int callLogId) {
		this.callLogId = callLogId;
	}

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public int getEntityType() {
		return entityType;
	}

	public void setEntityType(int entityType) {
		this.entityType = entityType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
