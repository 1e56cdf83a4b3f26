/*
 * Dialog button handler for cancelling a selection. A click ends the action mode passed in at
 * construction and then dismisses the dialog, without deleting or changing any attachment.
 */
package com.beltarel.base.ui.document;

import android.content.DialogInterface;

import com.actionbarsherlock.view.ActionMode;

class ActionModeCancelListener implements DialogInterface.OnClickListener   {
	private final ActionMode actionMode;
	final DocumentFragment fragment;

	ActionModeCancelListener(DocumentFragment fragment, ActionMode actionMode) {
		this.fragment = fragment;
		this.actionMode = actionMode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		actionMode.finish();
		dialog.dismiss();
	}
}
