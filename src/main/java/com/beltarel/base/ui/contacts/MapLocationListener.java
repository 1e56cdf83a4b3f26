/*
 * Receives the geocoded point for the edited address and stores it on the contact being edited.
 * The point's E6 integer latitude and longitude are written to the base record of the person, the
 * company, or both. Each is updated only when the activity holds it and its base is non-null;
 * otherwise the point is dropped.
 */
package com.beltarel.base.ui.contacts;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltarel.base.ui.map.GeoPointCallback;
import com.beltarel.base.util.ConsoleLogger;

class MapLocationListener implements GeoPointCallback
{
    MapLocationListener(ContactEditActivity activity)
    {
        this.activity = activity;
    }

    final ContactEditActivity activity;

    @Override
    public void onGeoPoint(GeoPoint point)
    {
        // Only the latitude is logged, and it is boxed because the logger takes an object.
        ConsoleLogger.logObject("EditContactActivity", Integer.valueOf(point.getLatitudeE6()));
        if (activity.contactPerson != null && activity.contactPerson.getBase() != null)
        {
            activity.contactPerson.getBase().setLagtitude(point.getLatitudeE6());
            activity.contactPerson.getBase().setLongitude(point.getLongitudeE6());
        }

        if (activity.contactCompany != null && activity.contactCompany.getBase() != null)
        {
            activity.contactCompany.getBase().setLagtitude(point.getLatitudeE6());
            activity.contactCompany.getBase().setLongitude(point.getLongitudeE6());
        }
    }
}
