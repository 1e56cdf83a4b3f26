/*
 * Geocodes an address passed to the service when it starts. onStart reads a base id, a city and a
 * detail address from the intent extras, then starts an MKSearch geocode whose results go to
 * MapFragmentSearchListener. onBind stores the intent and returns null.
 */
package com.beltarel.base.ui.map;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKSearch;
import com.beltarel.base.BaseApplication;
import com.beltarel.base.util.ConsoleLogger;

public class MapFragmentService extends Service {
    private final String tag = "MapFragmentService";
    MapView mapView = null;
    MKSearch search = null;
    int baseId;
    private String city;
    private String detailAddress;
    private Intent intent;

    private void startGeocode() {
        search = new MKSearch();
        // The search is initialized with the application-wide map manager before geocode runs, and
        // the listener is given this service.
        search.init(BaseApplication.mapManager, new MapFragmentSearchListener(this));
        search.geocode(detailAddress, city);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // An intent with no extras is ignored, and no search starts.
        if (intent != null && intent.getExtras() != null) {
            baseId = intent.getExtras().getInt("map_base_id");
            city = intent.getExtras().getString("map_city");
            detailAddress = intent.getExtras().getString("map_detail");
            ConsoleLogger.logString(tag, city);
            startGeocode();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        this.intent = intent;
        return null;
    }
}
