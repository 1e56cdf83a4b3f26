// Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.MapController), which no
// registry serves. Written from this project's callers: click handling, zoom level and centre.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Whether the map handles taps (markers, popups, zoom buttons). */
	public void enableClick(boolean enable) {
		mapView.clickEnabled = enable;
	}

	/** Sets the zoom level, kept between 3 and 19; returns the level set. */
	public float setZoom(float zoomLevel) {
		mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.refresh();
		return mapView.zoom;
	}

	/** Centres the map on point; a null point leaves the centre where it is. */
	public void animateTo(GeoPoint point) {
		if (point != null) {
			mapView.center = point;
			mapView.refresh();
		}
	}
}
