package com.beltarel.base.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.beltarel.base.R;

/**
 * The progress dialog shown while a request or a long task runs: a spinner with "Loading…".
 */
public class LoadingDialog extends ProgressDialog
{

	public LoadingDialog(Context context)
	{
		super(context);
		setIndeterminate(true);
		setMessage(context.getString(R.string.loading));
	}

}
