/*
 * Receives the geocoding result for a list fragment. A found location is stored on the fragment;
 * on failure a toast is shown and the "radius" filter is removed, since it needs a position. The
 * progress dialog given at construction marks a pending lookup, and data is reloaded only while
 * that dialog is still showing.
 */
package com.beltarel.base.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.beltarel.base.R;
import com.beltarel.base.ui.map.GeocodeCallback;
import com.beltarel.base.util.ConsoleLogger;

class LocationResultListener implements GeocodeCallback
{
  final BaseMenuListFragment fragment;

  LocationResultListener(BaseMenuListFragment fragment, ProgressDialog progressDialog)
  {
    this.fragment = fragment;
    this.progressDialog = progressDialog;
  }

  private final ProgressDialog progressDialog;

  @Override
  public void onGeocoded(BDLocation location, MKGeocoderAddressComponent addr)
  {
    if (location == null)
    {
    	ConsoleLogger.logString("BaseMenuListFragment", "lacation null");
    }else{
      this.fragment.location = location;
      ConsoleLogger.logString("BaseMenuListFragment", location.getLatitude() + "  lon:" + location.getLongitude());
    }
    
    if(location == null){
    	Toast.makeText(this.fragment.getSherlockActivity(), R.string.get_my_lacation_failed, Toast.LENGTH_LONG).show();
    	this.fragment.filters.remove("radius");
    }
    // If the dialog is null or already closed, the location and filters may still have been
    // updated above, but reloadData is not called here.
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
	{		
		this.progressDialog.dismiss();
		this.fragment.reloadData();
	}
  }


}
