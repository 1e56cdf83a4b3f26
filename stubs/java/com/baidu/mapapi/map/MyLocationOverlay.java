// Stand-in for the Baidu map SDK's own-position overlay (com.baidu.mapapi.map.MyLocationOverlay),
// which no registry serves. Draws the position from its LocationData as a dot with an accuracy
// circle (and a heading line in compass mode); a tap on the dot calls dispatchTap().
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	private static final int DOT_RADIUS = 10;

	protected final MapView mMapView;
	private LocationData data;
	private LocationMode mode = LocationMode.NORMAL;
	private boolean compassEnabled;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLocationOverlay(MapView mapView) {
		this.mMapView = mapView;
		dotPaint.setColor(0xFF1E88E5);
		dotPaint.setStrokeWidth(4);
		circlePaint.setColor(0x331E88E5);
	}

	public void setData(LocationData data) {
		this.data = data;
		if (mode != LocationMode.NORMAL && hasFix() && mMapView != null) {
			mMapView.getController().animateTo(point());
		}
	}

	public void enableCompass() {
		compassEnabled = true;
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
		if (mode != LocationMode.NORMAL && hasFix() && mMapView != null) {
			mMapView.getController().animateTo(point());
		}
	}

	public LocationMode getLocationMode() {
		return mode;
	}

	/** Called when the own-position dot is tapped; true consumes the tap. */
	protected boolean dispatchTap() {
		return false;
	}

	private boolean hasFix() {
		return data != null && (data.latitude != 0 || data.longitude != 0);
	}

	private GeoPoint point() {
		return new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6));
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (!hasFix()) {
			return;
		}
		Point p = mapView.toPixels(point());
		float r = mapView.metersToPixels(data.accuracy);
		if (r > DOT_RADIUS) {
			canvas.drawCircle(p.x, p.y, r, circlePaint);
		}
		canvas.drawCircle(p.x, p.y, DOT_RADIUS, dotPaint);
		if (compassEnabled && mode == LocationMode.COMPASS) {
			double a = Math.toRadians(data.direction);
			canvas.drawLine(p.x, p.y, (float) (p.x + 3 * DOT_RADIUS * Math.sin(a)),
					(float) (p.y - 3 * DOT_RADIUS * Math.cos(a)), dotPaint);
		}
	}

	@Override
	boolean tap(float x, float y, GeoPoint pt, MapView mapView) {
		if (!hasFix()) {
			return false;
		}
		Point p = mapView.toPixels(point());
		if (Math.abs(x - p.x) <= 2 * DOT_RADIUS && Math.abs(y - p.y) <= 2 * DOT_RADIUS) {
			return dispatchTap();
		}
		return false;
	}
}
