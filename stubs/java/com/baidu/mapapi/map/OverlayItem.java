// Stand-in for the Baidu map SDK's marker item (com.baidu.mapapi.map.OverlayItem), which no registry
// serves. Written from this project's callers: a point, a title, a snippet and a marker drawable.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

	protected GeoPoint mPoint;
	protected String mTitle;
	protected String mSnippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.mPoint = point;
		this.mTitle = title;
		this.mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public Drawable getMarker() {
		return marker;
	}
}
