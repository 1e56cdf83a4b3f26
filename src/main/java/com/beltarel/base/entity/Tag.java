/*
 * A tag entity: an EntityImpl with a string value and an int type, both behind plain, unchecked
 * accessors.
 */
package com.beltarel.base.entity;

import java.io.Serializable;

public class Tag extends EntityImpl implements Serializable {
	private String value;
	private int type;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
