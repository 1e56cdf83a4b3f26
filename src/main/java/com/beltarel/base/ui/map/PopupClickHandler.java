/*
 * When the popup is clicked, opens the detail screen for the marker the fragment selected last.
 * The screen depends on the fragment's mapType: contact for 11 and 14, deal for 12, lead for 13,
 * and nothing for any other value. It reads fragment.selectedItem, so a marker tap must set that
 * before the popup click arrives.
 */
package com.beltarel.base.ui.map;

import com.baidu.mapapi.map.PopupClickListener;
import com.beltarel.base.ui.contacts.ContactDetailActivity;
import com.beltarel.base.ui.deals.DealDetailActivity;
import com.beltarel.base.ui.leads.LeadDetailActivity;
import com.beltarel.base.util.ConsoleLogger;

class PopupClickHandler implements PopupClickListener {
	final MapFragment fragment;

	PopupClickHandler(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickedPopup(int index) {
		ConsoleLogger.logString(MapFragment.logTag, "popup");
		switch (fragment.mapType) {
		case 11:
		case 14:
			ContactDetailActivity.start(fragment.getSherlockActivity(),
					fragment.selectedItem.getContactItem(),
					ContactDetailActivity.class);
			break;
		case 12:
			DealDetailActivity.start(fragment.getSherlockActivity(),
					fragment.selectedItem.getDeal(),
					DealDetailActivity.class);
			break;
		case 13:
			LeadDetailActivity.start(fragment.getSherlockActivity(),
					fragment.selectedItem.getLead(),
					LeadDetailActivity.class);
			break;

		default:
			break;
		}
	}

}
