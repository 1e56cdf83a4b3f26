/*
 * Opens the login activity and then finishes the splash activity so it leaves the back stack.
 */
package com.beltarel.base.ui.login;

import android.content.Intent;

class StartLoginRunnable implements Runnable {
	final SplashActivity activity;
	StartLoginRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();

	}

}
