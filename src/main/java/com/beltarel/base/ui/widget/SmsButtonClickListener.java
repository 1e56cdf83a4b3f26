/*
 * Click handler for SMSButton: if no countdown is running and canClick allows it, it fires
 * onClick, then locks the button and starts a one-second countdown.
 */
package com.beltarel.base.ui.widget;

import android.view.View;

class SmsButtonClickListener implements View.OnClickListener {
	final SMSButton button;

	SmsButtonClickListener( SMSButton button){
		this.button=button;
	}

	@Override
	public void onClick(View view){
		if(!button.delaying && button.smsClickListener != null && button.smsClickListener.canClick()){
			button.smsClickListener.onClick();
			// Starts the countdown: the button stays disabled until SmsCountdownTask counts down to 0.
			button.delaying = true;
			// remainingSeconds keeps the start value for the closing event, while elapsed is the
			// counter that ticks down.
			button.remainingSeconds = button.getDelayTime();
			button.elapsed = button.remainingSeconds;
			button.setClickable(false);
			button.setDelayTimeText(button.elapsed);
			button.getHandler().postDelayed(button.countdownRunnable, 1000);
		}
	}
}
