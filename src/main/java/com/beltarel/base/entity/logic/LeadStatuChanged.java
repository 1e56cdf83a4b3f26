/*
 * Records one status change of a lead, an EntityImpl: fromStatu and toStatu as strings and fromId
 * and toId as ints, beside the leadId and userId, all with plain accessors.
 */
package com.beltarel.base.entity.logic;

import com.beltarel.base.entity.EntityImpl;

import java.io.Serializable;

public class LeadStatuChanged extends EntityImpl implements Serializable {
	/**
	 * The status names and the ids are separate fields that nothing here keeps in step; changing
	 * fromId leaves fromStatu untouched, and likewise for the to pair.
	 */
	private String fromStatu;
	private String toStatu;
	private int fromId;
	private int toId;
	private int leadId;
	private int userId;

	public String getFromStatu() {
		return fromStatu;
	}

	public void setFromStatu(String fromStatu) {
		this.fromStatu = fromStatu;
	}

	public String getToStatu() {
		return toStatu;
	}

	public void setToStatu(String toStatu) {
		this.toStatu = toStatu;
	}

	public int getFromId() {
		return fromId;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	public int getToId() {
		return toId;
	}

	public void setToId(int toId) {
		this.toId = toId;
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
}
