/*
 * Handles a tap on the forgot-password control. When a network is available it opens
 * RecoverFragmentActivity; otherwise it shows a short network-error toast and stays on the login
 * screen.
 */
package com.beltarel.base.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.beltarel.base.R;
import com.beltarel.base.util.device.NetworkUtils;

class ForgotPasswordClickListener implements View.OnClickListener {
	final LoginActivity activity;
	ForgotPasswordClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		// Connectivity is checked with the login activity's stored context before the recovery
		// screen is started.
		if(NetworkUtils.isNetworkAvailable(activity.context)) {
		 
			activity.startActivity(new Intent(activity,
					RecoverFragmentActivity.class));
		} else {
			Toast.makeText(activity.context,
					activity.getResources().getString(R.string.net_connection_error),
					Toast.LENGTH_SHORT).show();
		}

	}
}
