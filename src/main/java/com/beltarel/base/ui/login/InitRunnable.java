/*
 * Runs the splash activity's view preparation and then its data preparation when posted to the
 * splash handler.
 */
package com.beltarel.base.ui.login;

class InitRunnable implements Runnable {
	final SplashActivity activity;
	InitRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.prepareViews();
		activity.prepareData();
	}

}
