/*
 * Cycles the map's locate button through its modes on each click. LOC asks the activity for a new
 * location fix. FOLLOW switches the location overlay to compass mode, and COMPASS switches it back
 * to normal. The only state is the activity's buttonType field, which this listener both reads and
 * writes.
 */
package com.beltarel.base.ui.map;

import android.view.View;

import com.baidu.mapapi.map.MyLocationOverlay;
import com.beltarel.base.R;
import com.beltarel.base.util.ConsoleLogger;

class MapButtonClickListener implements View.OnClickListener{
    final MapOneFragmentAcitivity activity;

    MapButtonClickListener(MapOneFragmentAcitivity acitivity) {
        this.activity = acitivity;
    }
    @Override
    public void onClick(View view) {
        ConsoleLogger.logString(MapOneFragmentAcitivity.logTag, "btnClickListener");
        switch (activity.buttonType) {
            case LOC:
                // LOC only requests a fix, and this listener never moves buttonType out of LOC.
                activity.requestLocation();
                break;
            case FOLLOW:
                // The overlay mode, button icon and buttonType change together, so the next click
                // takes the COMPASS branch.
                activity.myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.COMPASS);
                activity.locateButton.setBackgroundResource(R.drawable.compass);
                activity.buttonType = MapOneFragmentAcitivity.E_BUTTON_TYPE.COMPASS;
                break;
            case COMPASS:
                // Going back to LOC here means the next click requests a fix instead of changing
                // the mode again.
                activity.myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
                activity.locateButton.setBackgroundResource(R.drawable.location);
                activity.buttonType = MapOneFragmentAcitivity.E_BUTTON_TYPE.LOC;
                break;
        }
    }
}
