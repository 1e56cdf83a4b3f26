// Stand-in for the Baidu search SDK's address result (com.baidu.mapapi.search.MKAddrInfo), which no
// registry serves. Written from this project's callers.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

	/** type of a result of MKSearch.geocode */
	public static final int MK_GEOCODE = 0;
	/** type of a result of MKSearch.reverseGeocode */
	public static final int MK_REVERSEGEOCODE = 1;

	public int type;
	public GeoPoint geoPt;
	public MKGeocoderAddressComponent addressComponents;
}
