package com.beltarel.base.ui.calls.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltarel.base.ui.calls.service.GSMVoiceService;

/**
 * Listens for call broadcasts and hands them to the GSM voice service
 */
public class GsmCallReceiver extends BroadcastReceiver {

	/**
	 * Forwards the received intent to the GSM voice service
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Reuses the broadcast intent so the service receives its action and phone-state extras
		// unchanged.
		intent.setClass(context, GSMVoiceService.class);
		context.startService(intent);
	}

}
