/*
 * Routes map geocoding results back to a MapRequestLocation through its two callbacks. A
 * reverse-geocode result passes the address components, together with the location's lastLocation,
 * to geocodeCallback. A forward-geocode result passes the found point to geoPointCallback. Errors
 * are only logged, so neither callback fires on failure, and the other search callbacks are empty
 * interface bodies.
 */
package com.beltarel.base.ui.map;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.beltarel.base.util.ConsoleLogger;

class MapRequestSearchListener implements MKSearchListener {
    final MapRequestLocation location;

    MapRequestSearchListener(MapRequestLocation location) {
        this.location = location;
    }

    @Override
    public void onGetAddrResult(MKAddrInfo res, int error) {
        if (error != 0) {
            String str = String.format("\ufffd\ufffd\ufffd\ufffd\u0163\ufffd%d", error);
            ConsoleLogger.logString("MapHandRequestService", str);
        } else {

            // The two type checks are independent, and a result of any other type reaches neither
            // callback.
            if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
                MKGeocoderAddressComponent address = res.addressComponents;
                // The address is paired with whatever lastLocation holds when the result arrives.
                // geocodeCallback is called without a null check, so it must be set before a
                // reverse lookup completes.
                location.geocodeCallback.onGeocoded(location.lastLocation, address);
            }
            if (res.type == MKAddrInfo.MK_GEOCODE) {
                // geoPointCallback is also called without a null check, so it must be set before a
                // forward lookup completes.
                location.geoPointCallback.onGeoPoint(res.geoPt);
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
