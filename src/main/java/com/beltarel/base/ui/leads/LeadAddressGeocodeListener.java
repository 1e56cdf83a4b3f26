/*
 * Geocode callback that passes a resolved address component to LeadEditActivity.fillAddress, but
 * only for a non-null result.
 */
package com.beltarel.base.ui.leads;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.beltarel.base.ui.map.GeocodeCallback;

class LeadAddressGeocodeListener implements GeocodeCallback {
    final LeadEditActivity activity;
    
    LeadAddressGeocodeListener(LeadEditActivity ref) {
        activity = ref;
    }

    @Override
    public void onGeocoded(BDLocation location, MKGeocoderAddressComponent result) {
        if(result!=null){
            // RegionPickerItemClickListener sets socialInfoExpanded to true after a county pick;
            // while it stays true, results arriving here are ignored.
            if(result!=null && !activity.socialInfoExpanded){
                activity.fillAddress(result);
            }
          
        }
        
    }

}
