package com.beltarel.base.ui.map;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;

/**
 * Callback that receives a location and its address component.
 */
public interface GeocodeCallback {
	/**
	 * Both arguments are null when no fix could be obtained.
	 */
	public void onGeocoded(BDLocation lastLocation, MKGeocoderAddressComponent address);
}
