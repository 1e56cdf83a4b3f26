// Stand-in for the Baidu map SDK's marker item (com.baidu.mapapi.map.OverlayItem), which no registry
// serves. Written from this project's callers: a point and a marker drawable (the title and snippet
// it is made with are not shown).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

	protected GeoPoint mPoint;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.mPoint = point;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public Drawable getMarker() {
		return marker;
	}
}
