/*
 * A user entity: an EntityImpl that also implements Entity, with name, email, phone number and an
 * int admin field; every member is a plain getter or setter with no validation.
 */
package com.beltarel.base.entity;

import java.io.Serializable;

public class User extends EntityImpl implements Entity, Serializable {
	private String name;
	private String email;
	private String phoneNum;
	/**
	 * Kept as an int, not a boolean; no values for it are defined here.
	 */
	private int admin;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getAdmin() {
		return admin;
	}

	public void setAdmin(int admin) {
		this.admin = admin;
	}
}
