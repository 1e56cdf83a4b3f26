package com.beltarel.base.ui.map;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;

/**
 * Shows the device position. Taps on it are consumed and do nothing.
 */
public class MapFragment$locationOverlay extends MyLocationOverlay {
    final MapFragment fragment;

    public MapFragment$locationOverlay(MapFragment fragment, MapView mapView) {
        super(mapView);
        this.fragment = fragment;
    }

    @Override
    protected boolean dispatchTap() {
        // 处理点击事件
        return true;
    }
}
