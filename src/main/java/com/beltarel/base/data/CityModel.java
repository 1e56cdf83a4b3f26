/*
 * Serializable city record with an id, the display name that CityListAdapter shows per row, a
 * father value and the AreaModel entries under it.
 */
package com.beltarel.base.data;

import java.io.Serializable;
import java.util.List;

public class CityModel implements Serializable {
	private String cityId;
	private String city;
	private String father;
	/**
	 * These AreaModel entries are what CountyListAdapter can list for this city.
	 */
	private List<AreaModel> county_list;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFather() {
		return father;
	}

	public void setFather(String father) {
		this.father = father;
	}

	public List<AreaModel> getCounty_list() {
		return county_list;
	}

	public void setCounty_list(List<AreaModel> county_list) {
		this.county_list = county_list;
	}
}
