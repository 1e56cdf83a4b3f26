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
		}
	}
}
