/*
 * Plain serializable holder of an area id, the display name that CountyListAdapter shows per row,
 * and a father value.
 */
package com.beltarel.base.data;

import java.io.Serializable;

public class AreaModel implements Serializable {
	private String areaID;
	private String area;
	private String father;

	public String getAreaID() {
		return areaID;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getFather() {
		return father;
	}

	public void setFather(String father) {
		this.father = father;
	}
}
