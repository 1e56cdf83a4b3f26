/*
 * Passes a geocoding result's address component to ContactEditActivity.fillAddress, skipping it
 * when the component is null or the activity's addressSelected flag is already set, so a filled-in
 * address is not replaced.
 */
package com.beltarel.base.ui.contacts;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.beltarel.base.ui.map.GeocodeCallback;

class ContactLocationListener implements GeocodeCallback {

    final ContactEditActivity editActivity;

    ContactLocationListener(ContactEditActivity activity) {
        editActivity = activity;
    }

    @Override
    public void onGeocoded(final BDLocation bdLocation,
            final MKGeocoderAddressComponent addressComponent) {
        if (addressComponent == null
                || addressComponent == null
                || editActivity.addressSelected)
            return;
        editActivity.fillAddress(addressComponent);
    }
}
