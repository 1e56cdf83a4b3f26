/*
 * Log entry, an EntityImpl, holding a leadId and a leadName together with personId, companyId,
 * dealId and taskId ints and a userId, all behind plain getters and setters.
 */
package com.beltarel.base.entity.logic;

import com.beltarel.base.entity.EntityImpl;

import java.io.Serializable;

public class ConversionLog extends EntityImpl implements Serializable {
	private int personId;
	/**
	 * These id fields are plain ints that default to 0, so an id that was never set cannot be told
	 * apart from an explicit 0.
	 */
	private int companyId;
	private int taskId;
	private int dealId;
	private int leadId;
	private int userId;
	/**
	 * The only string here; nothing in this class ties it to leadId, so either can change without
	 * the other.
	 */
	private String leadName;

	public int getPersonId() {
		return personId;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getDealId() {
		return dealId;
	}

	public void setDealId(int dealId) {
		this.dealId = dealId;
	}

	public int getLeadId() {
		return leadId;
	}

	public void setLeadId(int leadId) {
		this.leadId = leadId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getLeadName() {
		return leadName;
	}

	public void setLeadName(String leadName) {
		this.leadName = leadName;
	}
}
