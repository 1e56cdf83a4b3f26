/*
 * Entity holding only a name, on top of EntityImpl's ids, timestamps and sync flags.
 */
package com.beltarel.base.entity;

import java.io.Serializable;

public class CallOutCome extends EntityImpl implements Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
