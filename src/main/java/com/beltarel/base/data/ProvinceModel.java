/*
 * Serializable province record with an id, the name that ProvinceListAdapter shows per row, and
 * its CityModel list.
 */
package com.beltarel.base.data;

import java.io.Serializable;
import java.util.List;

public class ProvinceModel implements Serializable {
	private String provinceId;
	private String province;
	/**
	 * The cities under this province, which CityListAdapter can list.
	 */
	private List<CityModel> city_list;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<CityModel> getCity_list() {
		return city_list;
	}

	public void setCity_list(List<CityModel> city_list) {
		this.city_list = city_list;
	}
}
