/*
 * Steps the fragment's location button through its modes on each click, reading and writing the
 * fragment's buttonType, myLocationOverlay and locateButton directly. In LOC it only asks the
 * fragment to locate, FOLLOW moves to compass mode, and COMPASS drops back to the normal overlay
 * mode and to LOC.
 */
package com.beltarel.base.ui.map;

import android.view.View;

import com.baidu.mapapi.map.MyLocationOverlay.LocationMode;
import com.beltarel.base.R;
import com.beltarel.base.util.ConsoleLogger;

/**
 * Handles clicks on the location mode button.
 */
class ButtonClickHandler implements View.OnClickListener {
	final MapFragment fragment;

	ButtonClickHandler(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		ConsoleLogger.logString(MapFragment.logTag, "btnClickListener");
		// The overlay mode, the button icon and buttonType are changed together, so the icon
		// always matches the state the next click starts from.
		switch (fragment.buttonType) {
		case LOC:
			fragment.locate();
			break;
		case COMPASS:
			fragment.myLocationOverlay.setLocationMode(LocationMode.NORMAL);
			fragment.locateButton.setBackgroundResource(R.drawable.location);
			fragment.buttonType = MapFragment.E_BUTTON_TYPE.LOC;
			break;
		case FOLLOW:
			fragment.myLocationOverlay.setLocationMode(LocationMode.COMPASS);
			fragment.locateButton.setBackgroundResource(R.drawable.compass);
			fragment.buttonType = MapFragment.E_BUTTON_TYPE.COMPASS;
			break;
		default:
			break;
		}
	}
}
