// Stand-in for the Baidu search SDK's result listener (com.baidu.mapapi.search.MKSearchListener), which
// no registry serves. Written from this project's callers (all nine callbacks they implement); error is
// 0 on success.
package com.baidu.mapapi.search;

public interface MKSearchListener {

	void onGetAddrResult(MKAddrInfo res, int error);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetPoiResult(MKPoiResult res, int type, int error);

	void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	void onGetSuggestionResult(MKSuggestionResult res, int error);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
