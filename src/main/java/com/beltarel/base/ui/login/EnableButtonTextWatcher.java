/*
 * Enables the login activity's login button after any edit to a watched field; the other two
 * callbacks do nothing.
 */
package com.beltarel.base.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class EnableButtonTextWatcher implements TextWatcher {
	final LoginActivity activity;
	EnableButtonTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void afterTextChanged(Editable s) {
 			// The text itself is not checked, so clearing a field still leaves the button enabled.
 			activity.loginButton.setEnabled(true);
 
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
