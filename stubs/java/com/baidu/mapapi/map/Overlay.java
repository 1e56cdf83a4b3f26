// Stand-in for the Baidu map SDK's overlay base (com.baidu.mapapi.map.Overlay), which no registry
// serves. An overlay draws itself as plain shapes on the stand-in MapView and may take taps.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class Overlay {

	/** Draws the overlay on the map. */
	abstract void draw(Canvas canvas, MapView mapView);

	/**
	 * Offers a tap at screen position (x, y), geographic point pt. Returns true when consumed.
	 */
	abstract boolean tap(float x, float y, GeoPoint pt, MapView mapView);
}
