/*
 * Map point callback that stores the point's latitude and longitude, in the integer E6 form
 * GeoPoint reports, on the lead's base record, and does nothing when the lead or base is missing.
 */
package com.beltarel.base.ui.leads;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltarel.base.ui.map.GeoPointCallback;

class MapPointSelectListener implements GeoPointCallback {
    final LeadEditActivity activity;
    
    MapPointSelectListener(LeadEditActivity ref) {
        activity = ref;
    }

    @Override
    public void onGeoPoint(GeoPoint point) {
        if (activity.lead != null && activity.lead.getBase()!=null) {
            activity.lead.getBase().setLagtitude(point.getLatitudeE6());
            activity.lead.getBase().setLongitude(point.getLongitudeE6());
        }
    }
}
