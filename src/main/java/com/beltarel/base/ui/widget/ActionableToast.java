package com.beltarel.base.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast that can carry a clickable view (ActionableToastClickListener).
 */
public class ActionableToast extends Toast
{

	public ActionableToast(Context context)
	{
		super(context);
	}

}
