/*
 * Finishes the login/reset mode switch when the animation it listens to ends. It reads loginMode,
 * which SwitchModeClickListener has already flipped, shows or hides the password field, and
 * retitles the login button and reset link.
 */
package com.beltarel.base.ui.login;

import android.view.View;
import android.view.animation.Animation;

import com.beltarel.base.R;

class SwitchAnimationListener implements Animation.AnimationListener {
	final LoginActivity activity;
	SwitchAnimationListener(LoginActivity activity) {
		this.activity = activity;
	}
	public void onAnimationEnd(Animation animation) {
		// With loginMode true the password field is hidden and the button shows the
		// forgot-password text; otherwise the field returns and the login texts are restored.
		if (activity.loginMode) {
			activity.passwordField.setVisibility(View.GONE);
			activity.loginButton.setText(activity.getResources().getString(
					R.string.login_user_forget_password));
			activity.resetLink.setText(activity.getResources().getString(
					R.string.login_user_back_to_login));
		} else {
			activity.passwordField.setVisibility(View.VISIBLE);
			activity.loginButton.setText(activity.getResources().getString(R.string.login));
			activity.resetLink.setText(activity.getResources().getString(R.string.lnk_password_reset));
		}
		// Only the button and the link get the fade-in; the password field just has its visibility
		// set.
		activity.loginButton.startAnimation(activity.fadeInAnimation);
		activity.resetLink.startAnimation(activity.fadeInAnimation);
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}

}
