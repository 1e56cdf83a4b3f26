/*
 * Flips the login activity's loginMode on each tap and starts fadeOutAnimation on the password
 * field, the login button and the reset link.
 */
package com.beltarel.base.ui.login;

import android.view.View;

/**
 * Toggle login mode for being able to edit the username or reset the password
 * 
 */
class SwitchModeClickListener implements View.OnClickListener {
	final LoginActivity activity;
	SwitchModeClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {

		// Both branches animate the same three views, so only the flag value differs;
		// SwitchAnimationListener reads the new flag afterwards.
		if (activity.loginMode) {
 			activity.passwordField.startAnimation(activity.fadeOutAnimation);
			activity.loginButton.startAnimation(activity.fadeOutAnimation);
			activity.resetLink.startAnimation(activity.fadeOutAnimation);
			activity.loginMode = false;
		} else {
 			activity.passwordField.startAnimation(activity.fadeOutAnimation);
			activity.loginButton.startAnimation(activity.fadeOutAnimation);
			activity.resetLink.startAnimation(activity.fadeOutAnimation);
			activity.loginMode = true;
		}

	}

}
