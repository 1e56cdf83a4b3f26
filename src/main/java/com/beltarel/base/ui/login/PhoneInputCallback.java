/*
 * Guards and sends the SMS password request for a phone number typed into the login activity's
 * email field. canClick removes spaces and writes the result back, then rejects an empty or
 * invalid number with a toast. onClick passes the field's text to getSmsPwd.
 */
package com.beltarel.base.ui.login;

import android.widget.Toast;

import com.beltarel.base.ui.widget.GuardedClickListener;
import com.beltarel.base.util.PhoneUtil;

class PhoneInputCallback implements GuardedClickListener {
	final LoginActivity activity;
	PhoneInputCallback(LoginActivity activity) {
		this.activity = activity;
	}
	public boolean canClick() {
		boolean flag = false;
		String phoneStr =activity.emailField.getText().toString().replaceAll(" ", "");

		// Writing the text back first means the checks below and onClick read the space-free
		// number, so "138 0000" becomes "1380000".
		activity.emailField.setText(phoneStr);
		if (PhoneUtil.isEmpty(activity.emailField.getText().toString())) {
			flag = false;
			Toast.makeText(activity.context, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!PhoneUtil.isValid(activity.emailField.getText().toString())) {
			flag = false;
			Toast.makeText(activity.context, "手机号码不正确", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	public void onClick() {
			activity.getSmsPwd(activity.emailField.getText().toString());
	}

}
