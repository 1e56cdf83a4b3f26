/*
 * Gets the device position and turns it into an address, or geocodes a given address, for one
 * caller callback. Each constructor stores only its own kind of callback and sets up an MKSearch
 * whose results go to a MapRequestSearchListener built on this object. startLocation begins
 * periodic fixes. Each non-null fix is kept in lastLocation and passed to reverseGeocode, while a
 * null fix reports null, null to the geocode callback. stopLocation halts the client, and
 * geocodeAddress runs a forward search that needs no fix.
 */
package com.beltarel.base.ui.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltarel.base.BaseApplication;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.TextUtil;

public class MapRequestLocation {

	public MyLocationListenner locationListener = new MyLocationListenner(this);
	GeoPointCallback geoPointCallback;

	GeocodeCallback geocodeCallback;
	private Context context;
	BDLocation lastLocation;
	private LocationClient locationClient;
	private MKSearch searcher = null;

	public static class MyLocationListenner implements BDLocationListener {

		final MapRequestLocation owner;

		public MyLocationListenner(MapRequestLocation paramActivity) {
			owner = paramActivity;
		}

		@Override
		public void onReceivePoi(BDLocation location) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			ConsoleLogger.logString("MapHandRequestService",
					"MyLocationListenner " + location);

			if (location == null){
				ConsoleLogger.logString("MapHandRequestService", "1");
				owner.geocodeCallback.onGeocoded(null, null);
			}
				

			else {
				ConsoleLogger.logString("MapHandRequestService", "2");
				owner.lastLocation = location;
				owner.reverseGeocode(location);
			}
		}
	}

	public MapRequestLocation(Context context, GeoPointCallback cb) {
		this.geoPointCallback = cb;
		this.context = context;
		initSearch();

	}

	public MapRequestLocation(Context context, GeocodeCallback cb) {
		this.geocodeCallback = cb;
		this.context = context;
		initSearch();

	}

	/**
	 * Does nothing if startLocation never ran.
	 */
	public void stopLocation() {
		ConsoleLogger.logString("MapHandRequestService", "stop load");
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	public void startLocation() {
		ConsoleLogger.logString("MapHandRequestService", "start load");
		startLocationClient();
	}

	private void initSearch() {
		searcher = new MKSearch();
		searcher.init(BaseApplication.mapManager, new MapRequestSearchListener(
				this));
	}

	/**
	 * Each call makes a new client, which asks for a fix every 30000 ms with GPS on.
	 */
	private void startLocationClient() {
		locationClient = new LocationClient(context);

		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(30000);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	final void reverseGeocode(BDLocation position) {

		// Converts degrees to integer microdegrees; for example, a latitude of 31.2304 becomes
		// 31230400.
		GeoPoint point = new GeoPoint((int) (position.getLatitude() * 1e6),
				(int) (position.getLongitude() * 1e6));
		searcher.reverseGeocode(point);
	}

	public void geocodeAddress(String city,String address) {
		// Both strings must be non-empty, or no search is started.
		if (!TextUtil.isEmptyOrNull(city) && !TextUtil.isEmptyOrNull(address)) {
			searcher.geocode(address, city);
		}
	}

}
