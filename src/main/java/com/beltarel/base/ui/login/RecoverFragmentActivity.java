/*
 * Shows the password-recovery page in a WebView, with its address passed through
 * AppConstants.address, and lets RecoverWebViewClient handle the page's navigation. The action bar
 * shows the forgot-password title and an up button that closes the activity.
 */
package com.beltarel.base.ui.login;

import com.beltarel.base.AppConstants;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.R;

/**
 *密码恢复界面
 * */
public class RecoverFragmentActivity extends SherlockFragmentActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recover);
		webView = (WebView) findViewById(R.id.recover_webview);
		webView.loadUrl(AppConstants.address("http://www.crm.example:8000/reset/recover/"));
		/** Set the listener for WebView */
		webView.setWebViewClient(new RecoverWebViewClient(this));

		getSupportActionBar().setTitle(
				getResources().getString(R.string.login_user_forget_password));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}

		// Items other than home are left unhandled by returning false.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
