// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), which no registry
// serves. Written from this project's callers. There is no positioning service: the position comes
// from the system property "base.location" ("lat,lng" in degrees; default DEFAULT_LOCATION), and is
// reported to the registered listeners on the client's looper on start(), on requestLocation() and,
// with a scan span of 1000 ms or more, every span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String LOCATION_PROPERTY = "base.location";
	public static final String DEFAULT_LOCATION = "39.915,116.404";
	private static final float RADIUS = 30f;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler;
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			report();
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		Looper looper = Looper.myLooper();
		this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	/** Asks for one fix now; returns 0 when one will be reported, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					report();
				}
			}
		});
		return 0;
	}

	private void report() {
		BDLocation location = current();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	/** The position the setting gives; a setting that does not read as "lat,lng" gives the default. */
	static BDLocation current() {
		String value = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION);
		double[] p = parse(value);
		if (p == null) {
			p = parse(DEFAULT_LOCATION);
		}
		return new BDLocation(p[0], p[1], RADIUS, 0f);
	}

	private static double[] parse(String value) {
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
