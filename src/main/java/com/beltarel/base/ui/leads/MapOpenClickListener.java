/*
 * Map thumbnail click handler that opens MapOneFragmentAcitivity for the fragment's current lead,
 * passing 13 and the host activity captured in onAttach.
 */
package com.beltarel.base.ui.leads;

import android.view.View;

import com.beltarel.base.ui.map.MapOneFragmentAcitivity;
import com.beltarel.base.util.ConsoleLogger;

class MapOpenClickListener implements View.OnClickListener {
    final LeadInfoFragment fragment;
    
    MapOpenClickListener(LeadInfoFragment ref) {
        fragment = ref;
    }

    @Override
    public void onClick(View v) {
        ConsoleLogger.logString(LeadInfoFragment.class.getSimpleName(),"mapView click");
        MapOneFragmentAcitivity.startWithEntity(fragment.activity, Integer.valueOf(13), fragment.lead);
    }
}
