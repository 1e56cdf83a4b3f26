// Stand-in for the Baidu map SDK's marker overlay (com.baidu.mapapi.map.ItemizedOverlay), which no
// registry serves. Holds its items and draws each one's marker (or, without one, a plain pin shape)
// at its point; a tap on a marker calls onTap(index), a tap elsewhere onTap(point, mapView).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay extends Overlay {

	private static final int PIN_RADIUS = 12;

	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		pinPaint.setColor(0xFFE53935);
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	/** Called when the marker at index is tapped. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Called when the map is tapped away from every marker. */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}

	private Drawable markerOf(OverlayItem item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	/** The screen area of an item's marker: the drawable's size, its bottom centre on the point. */
	private Rect markerBounds(OverlayItem item, MapView mapView) {
		Point p = mapView.toPixels(item.getPoint());
		Drawable marker = markerOf(item);
		int w = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 2 * PIN_RADIUS;
		int h = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 2 * PIN_RADIUS;
		return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (OverlayItem item : items) {
			if (item.getPoint() == null) {
				continue;
			}
			Rect r = markerBounds(item, mapView);
			Drawable marker = markerOf(item);
			if (marker != null) {
				Rect old = marker.copyBounds();
				marker.setBounds(r);
				marker.draw(canvas);
				marker.setBounds(old);
			} else {
				canvas.drawCircle(r.centerX(), r.centerY(), PIN_RADIUS, pinPaint);
			}
		}
	}

	@Override
	boolean tap(float x, float y, GeoPoint pt, MapView mapView) {
		// The topmost (last drawn) marker under the tap wins.
		for (int i = items.size() - 1; i >= 0; i--) {
			OverlayItem item = items.get(i);
			if (item.getPoint() != null && markerBounds(item, mapView).contains((int) x, (int) y)) {
				return onTap(i);
			}
		}
		return onTap(pt, mapView);
	}
}
