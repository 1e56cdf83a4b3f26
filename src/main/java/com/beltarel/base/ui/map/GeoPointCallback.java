package com.beltarel.base.ui.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Callback that receives a geo point.
 */
public interface GeoPointCallback {
	/**
	 * Receives the point found for a request.
	 */
	public void onGeoPoint(GeoPoint point);
}
