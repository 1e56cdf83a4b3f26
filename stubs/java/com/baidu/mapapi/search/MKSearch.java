// Stand-in for the Baidu search SDK's search client (com.baidu.mapapi.search.MKSearch), which no
// registry serves. Written from this project's callers: only address searches. No Baidu server is
// asked: the geocoder answers from a small built-in list of places (province, city, street, number,
// point) and reports "not found" (error 100) for anything the list does not hold. Results arrive
// through MKSearchListener.onGetAddrResult on the caller's looper, as the SDK's do.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKSearch {

	/** Error code of a search that found nothing. */
	static final int ERROR_RESULT_NOT_FOUND = 100;

	/** Reverse geocoding answers with the nearest place within this distance. */
	static final double REVERSE_MAX_METERS = 20000;

	/** province, city, other name of the city, street, street number, latitude, longitude */
	private static final Object[][] PLACES = {
		{ "Beijing", "Beijing", "北京", "East Chang'an Avenue", "1", 39.915, 116.404 },
		{ "Beijing", "Beijing", "北京", "Zhongguancun Street", "27", 39.983, 116.316 },
		{ "Shanghai", "Shanghai", "上海", "Nanjing East Road", "100", 31.2397, 121.4846 },
		{ "Shanghai", "Shanghai", "上海", "Century Avenue", "100", 31.2354, 121.5058 },
		{ "Guangdong", "Guangzhou", "广州", "Tianhe Road", "208", 23.1372, 113.3277 },
		{ "Guangdong", "Shenzhen", "深圳", "Shennan Avenue", "6008", 22.5410, 114.0579 },
		{ "Zhejiang", "Hangzhou", "杭州", "Wensan Road", "90", 30.2784, 120.1289 },
		{ "Jiangsu", "Nanjing", "南京", "Zhongshan Road", "18", 32.0454, 118.7840 },
		{ "Sichuan", "Chengdu", "成都", "Renmin South Road", "2", 30.6571, 104.0660 },
		{ "Hubei", "Wuhan", "武汉", "Jiefang Avenue", "688", 30.5842, 114.2767 },
	};

	private MKSearchListener listener;
	private Handler handler;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		Looper looper = Looper.myLooper();
		this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		return true;
	}

	/**
	 * Looks up address in city. A place of that city whose street the address names gives its point;
	 * an address naming no listed street gives the city's first listed place. Returns 0 when the
	 * search was started.
	 */
	public int geocode(String address, String city) {
		Object[] found = null;
		String c = norm(city);
		String a = norm(address);
		for (Object[] place : PLACES) {
			if (!c.equals(norm((String) place[1])) && !c.equals(norm((String) place[2]))) {
				continue;
			}
			if (found == null) {
				found = place;
			}
			if (a.contains(norm((String) place[3]))) {
				found = place;
				break;
			}
		}
		MKAddrInfo info = null;
		if (found != null) {
			info = info(MKAddrInfo.MK_GEOCODE, found);
		}
		deliver(info);
		return 0;
	}

	/** Looks up the address of the listed place nearest to point, if one is near enough. */
	public int reverseGeocode(GeoPoint point) {
		Object[] found = null;
		double best = REVERSE_MAX_METERS;
		if (point != null) {
			for (Object[] place : PLACES) {
				double d = distance(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6,
						(Double) place[5], (Double) place[6]);
				if (d <= best) {
					best = d;
					found = place;
				}
			}
		}
		MKAddrInfo info = null;
		if (found != null) {
			info = info(MKAddrInfo.MK_REVERSEGEOCODE, found);
			info.geoPt = point;
		}
		deliver(info);
		return 0;
	}

	private static MKAddrInfo info(int type, Object[] place) {
		MKAddrInfo info = new MKAddrInfo();
		info.type = type;
		info.geoPt = new GeoPoint((int) Math.round((Double) place[5] * 1e6), (int) Math.round((Double) place[6] * 1e6));
		MKGeocoderAddressComponent component = new MKGeocoderAddressComponent();
		component.province = (String) place[0];
		component.city = (String) place[1];
		component.street = (String) place[3];
		component.streetNumber = (String) place[4];
		info.addressComponents = component;
		return info;
	}

	private void deliver(final MKAddrInfo info) {
		if (listener == null) {
			return;
		}
		final MKSearchListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetAddrResult(info, info != null ? 0 : ERROR_RESULT_NOT_FOUND);
			}
		});
	}

	private static String norm(String s) {
		if (s == null) {
			return "";
		}
		String n = s.trim().toLowerCase(Locale.US);
		if (n.endsWith("市")) {
			n = n.substring(0, n.length() - 1);
		}
		if (n.endsWith(" city")) {
			n = n.substring(0, n.length() - 5).trim();
		}
		return n;
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(h));
	}
}
