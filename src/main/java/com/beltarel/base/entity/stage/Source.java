/*
 * A named source: an EntityImpl that also implements Entity and adds only a name with plain
 * accessors.
 */
package com.beltarel.base.entity.stage;

import com.beltarel.base.entity.Entity;
import com.beltarel.base.entity.EntityImpl;

import java.io.Serializable;

public class Source extends EntityImpl implements Entity, Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
