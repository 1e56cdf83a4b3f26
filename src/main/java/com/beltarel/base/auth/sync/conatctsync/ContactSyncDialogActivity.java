package com.beltarel.base.auth.sync.conatctsync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import com.beltarel.base.R;

public class ContactSyncDialogActivity extends Activity {

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is built on the activity context and typed TYPE_APPLICATION, so it shows
		// over this activity. That type needs no extra permission.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle(R.string.contact_sync_dialog_title)
				.setMessage(
						R.string.contact_sync_dialog_content)
				.setPositiveButton(android.R.string.ok,
						new ConfirmSyncClickListener(this))
				.setNegativeButton(
						android.R.string.cancel,
						new CancelSyncClickListener(this));
		dialog = builder.create();
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_APPLICATION);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// Dismisses here so the window does not outlive the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();

	}
}
