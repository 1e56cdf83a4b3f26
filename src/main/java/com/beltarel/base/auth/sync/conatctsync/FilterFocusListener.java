/*
 * Shows the search field's voice button on any focus change, gaining or losing; nothing here hides
 * it again.
 */
package com.beltarel.base.auth.sync.conatctsync;

import android.view.View;
import android.widget.ImageView;

class FilterFocusListener implements View.OnFocusChangeListener {
	final AndroidContactChooseBasicActivity activity;
	private final ImageView voiceButton;

	@Override
	public void onFocusChange(View arg0, boolean arg1) {
		voiceButton.setVisibility(View.VISIBLE);
	}

	FilterFocusListener(
			AndroidContactChooseBasicActivity activity,
			ImageView voiceButton) {
		super();
		this.activity = activity;
		this.voiceButton = voiceButton;
	}
}
