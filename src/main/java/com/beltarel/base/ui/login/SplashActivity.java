/*
 * Shows the splash layout. On start it posts the preparation runnable at once and, 100 ms later,
 * the runnable that opens the login screen and finishes the splash.
 */
package com.beltarel.base.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.beltarel.base.R;

/**
 * 初始化界面
 */

public class SplashActivity extends Activity {
	private Handler handler;

	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.splash_activity); // 比如添加个图片等
		handler = new Handler();
		super.onCreate(savedInstanceState);

	};

	protected void onStart() {
		this.handler.post(new InitRunnable(this));
		this.handler.postDelayed(new StartLoginRunnable(this), 100);
		super.onStart();
	};

	protected void prepareViews() {

	}

	protected void prepareData() {

	}

}
