package com.beltarel.base.ui.map;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationOverlay.LocationMode;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltarel.base.R;
import com.beltarel.base.util.ConsoleLogger;

/**
 * Receives location fixes and writes them into the fragment's shared locationData and location
 * overlay.
 */
public class MapFragment$MyLocationListenner implements BDLocationListener {
    final MapFragment fragment;

    public MapFragment$MyLocationListenner(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        ConsoleLogger.logString(MapFragment.logTag, "MyLocationListenner");
        // A null fix is ignored and leaves firstFix unchanged.
        if (location == null) {
            return;
        }
        fragment.locationData.latitude = location.getLatitude();
        fragment.locationData.longitude = location.getLongitude();
        // 如果不显示定位精度圈，将accuracy赋值为0即可
        fragment.locationData.accuracy = location.getRadius();
        // 此处可以设置 locData的方向信息, 如果定位 SDK 未返回方向信息，用户可以自己实现罗盘功能添加方向信息。
        fragment.locationData.direction = location.getDerect();
        // 更新定位数据
        fragment.myLocationOverlay.setData(fragment.locationData);
        // 更新图层数据执行刷新后生效
        fragment.mapView.refresh();
        // 移动地图到定位点
        if (fragment.locating || fragment.firstFix) {
            // This block runs on the first fix or after locate(). It recenters the map in
            // microdegrees, switches the overlay to FOLLOWING and changes the button to follow
            // mode.
            Log.d("LocationOverlay", "receive location, animate to it");
            fragment.mapView.getController().animateTo(new GeoPoint((int) (fragment.locationData.latitude * 1e6),
                    (int) (fragment.locationData.longitude * 1e6)));
            fragment.locating = false;
            fragment.myLocationOverlay.setLocationMode(LocationMode.FOLLOWING);
            fragment.locateButton.setBackgroundResource(R.drawable.follow);
            fragment.buttonType = MapFragment$E_BUTTON_TYPE.FOLLOW;
        }
        // Cleared after every fix, so later fixes recenter only when locate() asks.
        fragment.firstFix = false;
    }

    @Override
    public void onReceivePoi(BDLocation poiLocation) {
        if (poiLocation == null) {
            return;
        }
    }
}
