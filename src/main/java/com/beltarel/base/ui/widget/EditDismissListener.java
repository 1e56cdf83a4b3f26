/*
 * Finishes the held EditActivity whenever the watched dialog is dismissed, so closing the dialog
 * also closes the activity.
 */
package com.beltarel.base.ui.widget;

import android.content.DialogInterface;

class EditDismissListener implements DialogInterface.OnDismissListener
{

	final EditActivity activity;

	EditDismissListener(EditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		activity.finish();
	}

}
