/*
 * A lead record built on EntityImpl, so it also carries the local row id, the server id, the
 * timestamps and the sync flags. Most of its members are plain getters and setters. makeName
 * writes fullName from the two name parts and returns it, and getTitleAtCompany builds a display
 * string without storing it. setBase keeps baseId and the ContactBase object in step, while
 * setBaseId on its own changes only the number.
 */
package com.beltarel.base.entity;

import com.beltarel.base.util.TextUtil;

import java.io.Serializable;

public class Lead extends EntityImpl implements Serializable {
	private String firstName;
	private String lastName;
	private String fullName;
	private String companyName;
	private String title;
	private int baseId;
	private int statuId;
	private int value;
	private int userId;
	private int ownerId;
	/**
	 * Only setBase rewrites baseId along with this field; calling setBaseId alone leaves this
	 * object as it was.
	 */
	private ContactBase base;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getBaseId() {
		return baseId;
	}

	public void setBaseId(int baseId) {
		this.baseId = baseId;
	}

	public int getStatuId() {
		return statuId;
	}

	public void setStatuId(int statuId) {
		this.statuId = statuId;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * Builds fullName from first and last name, skipping any that is null or empty, like
	 * ContactPerson.makeName. If both are missing, fullName keeps what it held before.
	 */
	public String makeName() {
		boolean hasFirstName = !TextUtil.isEmptyOrNull(firstName);
		boolean hasLastName = !TextUtil.isEmptyOrNull(lastName);
		if (hasFirstName && hasLastName) {
			// For example, "Ann" and "Lee" give "Ann Lee", while "Ann" and "" fall to the next
			// branch and give "Ann".
			fullName = firstName + " " + lastName;
		} else if (hasFirstName) {
			fullName = firstName;
		} else if (hasLastName) {
			fullName = lastName;
		}
		return fullName;
	}

	/**
	 * Company name, a space, then the title, skipping any that is empty, like
	 * ContactPerson.getTitleAtCompany. Returns null when there is neither.
	 */
	public String getTitleAtCompany() {
		boolean hasTitle = !TextUtil.isEmptyOrNull(title);
		boolean hasCompany = !TextUtil.isEmptyOrNull(companyName);
		if (hasCompany && hasTitle) {
			// For example, company "North" and title "Buyer" give "North Buyer"; the result is not
			// kept in any field.
			return companyName + " " + title;
		} else if (hasTitle) {
			return title;
		} else if (hasCompany) {
			return companyName;
		} else {
			return null;
		}
	}

	public ContactBase getBase() {
		return base;
	}

	public void setBase(ContactBase base) {
		// A null base sets baseId to 0 rather than failing; otherwise baseId becomes base.getId(),
		// so the number and the object change together.
		this.baseId = base == null ? 0 : base.getId();
		this.base = base;
	}
}
