/*
 * Contract for objects that expose a display name and an integer id.
 */
package com.beltarel.base.entity;

public interface Entity {
	public abstract String getName();
	public abstract int getId();
}
