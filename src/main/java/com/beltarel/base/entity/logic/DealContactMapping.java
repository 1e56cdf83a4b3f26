/*
 * Mapping row, an EntityImpl, between a dealId and a contact named by contactId and contacType,
 * with a userId and a main flag; all accessors are plain.
 */
package com.beltarel.base.entity.logic;

import com.beltarel.base.entity.EntityImpl;

import java.io.Serializable;

public class DealContactMapping extends EntityImpl implements Serializable {
	private int userId;
	private int dealId;
	private int contactId;
	private int contacType;
	/**
	 * A boolean, while EntityImpl keeps its own flags as ints; it defaults to false when never
	 * set.
	 */
	private boolean main;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getDealId() {
		return dealId;
	}

	public void setDealId(int dealId) {
		this.dealId = dealId;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public int getContacType() {
		return contacType;
	}

	public void setContacType(int contacType) {
		this.contacType = contacType;
	}

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}
}
