/*
 * Click listener tied to an ActionableToast that, when clicked, only logs a fixed message under
 * the "ActionableToast" tag and does nothing with the stored toast.
 */
package com.beltarel.base.ui.widget;

import android.view.View;

import com.beltarel.base.util.ConsoleLogger;

class ActionableToastClickListener implements View.OnClickListener
{

	final ActionableToast toast;

	ActionableToastClickListener(ActionableToast toast)
	{
		this.toast = toast;
	}

	@Override
	public void onClick(View v)
	{
		ConsoleLogger.logString("ActionableToast","ActionableToast");
	}

}
