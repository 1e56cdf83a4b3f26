/*
 * Negative button of the sync dialog: it dismisses the dialog, sets the contact sync preference to
 * true, and closes ContactSyncDialogActivity without opening a chooser.
 */
package com.beltarel.base.auth.sync.conatctsync;

import android.content.DialogInterface;

import com.beltarel.base.util.device.AppPreferences;

class CancelSyncClickListener implements
		DialogInterface.OnClickListener {
	final ContactSyncDialogActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Stores the same true value as the confirm button, so either answer records the flag.
		AppPreferences.setContactSync(true);
		activity.finish();

	}

	CancelSyncClickListener(
			ContactSyncDialogActivity activity) {
		super();
		this.activity = activity;
	}
}
