/*
 * Handles map search callbacks for a MapFragmentService, and acts only on forward-geocoding
 * results. The returned point is converted from integer microdegrees to degrees and stored against
 * the service's baseId through ContactProvider. A location-finish intent is then broadcast. Errors
 * are only logged, and all other search callbacks are empty bodies the interface requires.
 */
package com.beltarel.base.ui.map;

import android.content.Intent;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.util.ConsoleLogger;

class MapFragmentSearchListener implements MKSearchListener {

	final MapFragmentService service;
	
	MapFragmentSearchListener(MapFragmentService service) {
		this.service = service;
	}
	@Override
	public void onGetAddrResult(MKAddrInfo res, int error) {
		// A nonzero error code is logged with the code appended, and nothing is stored or
		// broadcast, so a failed lookup sends no finish intent.
		if (error != 0) {
			String str = String.format("\ufffd\ufffd\ufffd\ufffd%d", error);
			ConsoleLogger.logString("MapFragmentService", str);

		} else {
			// Reverse-geocode results fall through without any action; only MK_GEOCODE results
			// carry the point that is used below.
			if (res.type == MKAddrInfo.MK_GEOCODE) {
				// The logged message holds latitude and then longitude in degrees, and the baseId
				// is appended when it is logged.
				String strInfo = String.format("\u03b3\ufffd\u0223\ufffd%f \ufffd\ufffd\ufffd\u0223\ufffd%f",
						res.geoPt.getLatitudeE6() / 1e6,
						res.geoPt.getLongitudeE6() / 1e6);

				ConsoleLogger.logString("MapFragmentService", strInfo+"  "+service.baseId);

            	// The E6 getters return integer microdegrees, and dividing by 1e6 gives degrees;
            	// for example, 39915000 becomes 39.915.
            	new ContactProvider(service).updateLocation(service.baseId, res.geoPt.getLatitudeE6() / 1e6, res.geoPt.getLongitudeE6() / 1e6);

				service.sendBroadcast(new Intent("com.mengqi.location.finish"));


				return;
			}
		}

	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {

	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {

	}

	@Override
	public void onGetPoiResult(MKPoiResult res, int type, int error) {

	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

	}
	@Override
	public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

	}
	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {

	}
}
