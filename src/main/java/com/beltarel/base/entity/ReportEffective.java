/*
 * A report row that does not extend EntityImpl, so it has no ids or sync flags; name can be read
 * back, while day, week, month and totle have setters only.
 */
package com.beltarel.base.entity;

import java.io.Serializable;

public class ReportEffective implements Serializable {
	private String name;
	private String day;
	private String week;
	private String month;
	private String totle;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setTotle(String totle) {
		this.totle = totle;
	}
}
