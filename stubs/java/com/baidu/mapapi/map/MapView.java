// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView), which no registry serves.
// A plain View with no tiles: it holds its overlays (markers, own position, popup) and draws them as
// plain shapes over a grid, projecting points with a Web Mercator projection around its centre. Taps
// go to the popup first, then to the overlays from the top down; built-in zoom controls are two
// "+"/"-" boxes.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 19f;
	private static final int TILE = 256;
	private static final int ZOOM_BOX = 48;

	GeoPoint center = new GeoPoint(39915000, 116404000);
	float zoom = 12f;
	boolean clickEnabled = true;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private PopupOverlay popup;
	private boolean zoomControls;
	private boolean paused;
	private boolean destroyed;

	private final Paint gridPaint = new Paint();
	private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF2EFE9);
		gridPaint.setColor(0xFFDDD8CF);
		boxPaint.setColor(0xCCFFFFFF);
		textPaint.setColor(0xFF333333);
		textPaint.setTextSize(32);
		textPaint.setTextAlign(Paint.Align.CENTER);
		setClickable(true);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/** Redraws the map with its overlays as they are now. */
	public void refresh() {
		invalidate();
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
		invalidate();
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	public void destroy() {
		destroyed = true;
		overlays.clear();
		popup = null;
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("mapview_center_lat", center.getLatitudeE6());
		outState.putInt("mapview_center_lng", center.getLongitudeE6());
		outState.putFloat("mapview_zoom", zoom);
	}

	void setPopup(PopupOverlay popup) {
		this.popup = popup;
	}

	// ---- projection (Web Mercator, world width TILE * 2^zoom pixels) ----

	private double worldSize() {
		return TILE * Math.pow(2, zoom);
	}

	private double mercX(double lng) {
		return (lng + 180.0) / 360.0 * worldSize();
	}

	private double mercY(double lat) {
		double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
	}

	/** Screen position of a point. */
	public Point toPixels(GeoPoint p) {
		double cx = mercX(center.getLongitudeE6() / 1e6);
		double cy = mercY(center.getLatitudeE6() / 1e6);
		int x = (int) Math.round(getWidth() / 2.0 + mercX(p.getLongitudeE6() / 1e6) - cx);
		int y = (int) Math.round(getHeight() / 2.0 + mercY(p.getLatitudeE6() / 1e6) - cy);
		return new Point(x, y);
	}

	/** Point at a screen position. */
	public GeoPoint fromPixels(float x, float y) {
		double wx = mercX(center.getLongitudeE6() / 1e6) + x - getWidth() / 2.0;
		double wy = mercY(center.getLatitudeE6() / 1e6) + y - getHeight() / 2.0;
		double lng = wx / worldSize() * 360.0 - 180.0;
		double n = Math.PI - 2 * Math.PI * wy / worldSize();
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));
	}

	/** Pixels covering a distance in metres at the map centre. */
	public float metersToPixels(float meters) {
		double metersPerPixel = 40075016.686 * Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6)) / worldSize();
		return (float) (meters / metersPerPixel);
	}

	// ---- drawing ----

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (destroyed) {
			return;
		}
		int w = getWidth(), h = getHeight();
		double cx = mercX(center.getLongitudeE6() / 1e6);
		double cy = mercY(center.getLatitudeE6() / 1e6);
		float startX = (float) (((w / 2.0 - cx) % TILE + TILE) % TILE);
		float startY = (float) (((h / 2.0 - cy) % TILE + TILE) % TILE);
		for (float x = startX; x < w; x += TILE) {
			canvas.drawLine(x, 0, x, h, gridPaint);
		}
		for (float y = startY; y < h; y += TILE) {
			canvas.drawLine(0, y, w, y, gridPaint);
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this);
		}
		if (popup != null) {
			popup.draw(canvas, this);
		}
		if (zoomControls) {
			Rect in = zoomInBox(), out = zoomOutBox();
			canvas.drawRect(in, boxPaint);
			canvas.drawRect(out, boxPaint);
			canvas.drawText("+", in.centerX(), in.centerY() + 11, textPaint);
			canvas.drawText("-", out.centerX(), out.centerY() + 11, textPaint);
		}
	}

	private Rect zoomInBox() {
		int r = getWidth() - 8, b = getHeight() - 8 - ZOOM_BOX - 4;
		return new Rect(r - ZOOM_BOX, b - ZOOM_BOX, r, b);
	}

	private Rect zoomOutBox() {
		int r = getWidth() - 8, b = getHeight() - 8;
		return new Rect(r - ZOOM_BOX, b - ZOOM_BOX, r, b);
	}

	// ---- touch ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (destroyed || paused) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			performClick();
			tap(event.getX(), event.getY());
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void tap(float x, float y) {
		if (zoomControls) {
			if (zoomInBox().contains((int) x, (int) y)) {
				controller.setZoom(zoom + 1);
				return;
			}
			if (zoomOutBox().contains((int) x, (int) y)) {
				controller.setZoom(zoom - 1);
				return;
			}
		}
		if (!clickEnabled) {
			return;
		}
		GeoPoint pt = fromPixels(x, y);
		if (popup != null && popup.tap(x, y, pt, this)) {
			return;
		}
		List<Overlay> copy = new ArrayList<Overlay>(overlays);
		for (int i = copy.size() - 1; i >= 0; i--) {
			if (copy.get(i).tap(x, y, pt, this)) {
				return;
			}
		}
	}
}
