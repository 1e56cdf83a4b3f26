/*
 * Reacts to text edits on the login screen according to loginMode. In login mode it enables the
 * login button; otherwise it clears the password field's voice text.
 */
package com.beltarel.base.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class ModeTextWatcher implements TextWatcher {
	final LoginActivity activity;
	ModeTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void afterTextChanged(Editable s) {
		if (activity.loginMode) {
 			activity.loginButton.setEnabled(true);
 		} else {
 			activity.passwordField.setVoiceText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
