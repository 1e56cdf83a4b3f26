/*
 * Serializable reply to a user request: a code and detail, a token, and the user's id, first name,
 * phone and two timestamps.
 */
package com.beltarel.base.data;

import java.io.Serializable;

public class UserResult implements Serializable {
	/**
	 * An int code with a detail string, separate from the HTTP status that ApiResponse carries.
	 */
	private int code;
	private String detail;
	private String token;
	private int id;
	private String first_name;
	/**
	 * Stored as a long, like the create and update times of EntityImpl.
	 */
	private long create_time;
	private long update_time;
	private String phone;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
