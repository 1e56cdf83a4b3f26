/*
 * Positive button of the sync dialog: it dismisses the dialog, sets the contact sync preference to
 * true, opens AndroidContactChooseActivity and then finishes the dialog activity.
 */
package com.beltarel.base.auth.sync.conatctsync;

import android.content.DialogInterface;

import com.beltarel.base.util.device.AppPreferences;

class ConfirmSyncClickListener implements
		DialogInterface.OnClickListener {
	final ContactSyncDialogActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AppPreferences.setContactSync(true);
		// Launched before finish, using the dialog activity as the Context.
		AndroidContactChooseActivity
				.launch(activity);
		activity.finish();

	}

	ConfirmSyncClickListener(
			ContactSyncDialogActivity activity) {
		super();
		this.activity = activity;
	}
}
