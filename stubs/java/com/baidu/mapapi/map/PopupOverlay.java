// Stand-in for the Baidu map SDK's info popup (com.baidu.mapapi.map.PopupOverlay), which no registry
// serves. Shows one bitmap above a point on the map; a tap on it calls the PopupClickListener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private final MapView mapView;
	private final PopupClickListener listener;
	private Bitmap bitmap;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	/** Shows bitmap with its bottom centre yOffset pixels above point. */
	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
		this.yOffset = yOffset;
		mapView.setPopup(this);
		mapView.refresh();
	}

	public void hidePop() {
		bitmap = null;
		point = null;
		mapView.setPopup(null);
		mapView.refresh();
	}

	public boolean isShowing() {
		return bitmap != null && point != null;
	}

	private Rect bounds(MapView mapView) {
		Point p = mapView.toPixels(point);
		int bottom = p.y - yOffset;
		return new Rect(p.x - bitmap.getWidth() / 2, bottom - bitmap.getHeight(), p.x + bitmap.getWidth() / 2, bottom);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (isShowing()) {
			Rect r = bounds(mapView);
			canvas.drawBitmap(bitmap, r.left, r.top, null);
		}
	}

	@Override
	boolean tap(float x, float y, GeoPoint pt, MapView mapView) {
		if (isShowing() && bounds(mapView).contains((int) x, (int) y)) {
			if (listener != null) {
				listener.onClickedPopup(0);
			}
			return true;
		}
		return false;
	}
}
