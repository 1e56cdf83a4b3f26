/*
 * A name and a display value, shown together as one row of a report list.
 */
package com.beltarel.base.ui.reports.effeciency;

public class ReportItem {
	private String name;
	private String value;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	

	
}
