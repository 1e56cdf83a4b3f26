/*
 * A stage entity: an EntityImpl that implements Entity and adds a name, a code string and an int
 * ordinal, all with plain accessors.
 */
package com.beltarel.base.entity.stage;

import com.beltarel.base.entity.Entity;
import com.beltarel.base.entity.EntityImpl;

import java.io.Serializable;

public class Stage extends EntityImpl implements Entity, Serializable {
	private String name;
	private String code;
	/**
	 * Defaults to 0 when unset; no sorting or check on it happens in this class.
	 */
	private int ordinal;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}
}
