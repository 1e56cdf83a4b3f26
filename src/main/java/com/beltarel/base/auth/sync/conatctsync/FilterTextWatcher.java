/*
 * Forwards each finished edit of the search field to filterContacts on the owning activity. The
 * other two TextWatcher callbacks do nothing, so filtering runs once per change, after the text is
 * updated.
 */
package com.beltarel.base.auth.sync.conatctsync;

import android.text.Editable;
import android.text.TextWatcher;

class FilterTextWatcher implements TextWatcher {
	final AndroidContactChooseBasicActivity activity;

	@Override
	public void onTextChanged(CharSequence arg0, int arg1,
			int arg2, int arg3) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0,
			int arg1, int arg2, int arg3) {
	}

	FilterTextWatcher(
			AndroidContactChooseBasicActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		activity.filterContacts(arg0);
	}
}
