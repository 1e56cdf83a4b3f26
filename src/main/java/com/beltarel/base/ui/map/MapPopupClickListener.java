/*
 * Opens the detail screen for the map item whose popup was tapped. The screen is chosen by the
 * activity's numeric type field, and the record comes from its selectedItem. The popup index
 * passed in is not used.
 */
package com.beltarel.base.ui.map;

import com.baidu.mapapi.map.PopupClickListener;
import com.beltarel.base.ui.contacts.ContactDetailActivity;
import com.beltarel.base.ui.deals.DealDetailActivity;
import com.beltarel.base.ui.leads.LeadDetailActivity;
import com.beltarel.base.util.ConsoleLogger;

class MapPopupClickListener implements PopupClickListener  {
    final MapOneFragmentAcitivity activity;
    MapPopupClickListener(MapOneFragmentAcitivity acitivity) {
        this.activity = acitivity;
    }

    @Override
    public void onClickedPopup(int i) {
        ConsoleLogger.logString(MapOneFragmentAcitivity.logTag, "popup");
        // Types 11 and 14 both open contact details, 12 opens a deal and 13 a lead; any other
        // value does nothing.
        switch (activity.type) {
            case 11:
            case 14:
                ContactDetailActivity.start(activity.context, activity.selectedItem.getContact(), ContactDetailActivity.class);
                break;
            case 12:
                DealDetailActivity.start(activity.context, activity.selectedItem.getDeal(), DealDetailActivity.class);
                break;
            case 13:
                LeadDetailActivity.start(activity.context, activity.selectedItem.getLead(), LeadDetailActivity.class);
                break;
        }
    }
}
