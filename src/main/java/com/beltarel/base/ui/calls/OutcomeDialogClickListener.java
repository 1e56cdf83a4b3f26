/*
 * OK button of the outcome dialog. It applies the outcome selected in the activity's adapter to
 * the call log being edited, then dismisses the dialog. Nothing is stored until the editor's save
 * action.
 */
package com.beltarel.base.ui.calls;

import android.content.DialogInterface;

class OutcomeDialogClickListener implements DialogInterface.OnClickListener {

	final OutcomeDialogFragment dialogFragment;
	
	OutcomeDialogClickListener( OutcomeDialogFragment dialogFragment ) {
		this.dialogFragment = dialogFragment;
	}

	@Override
	public void onClick( DialogInterface dialog, int which ) {
		dialogFragment.activity.applyOutcome( dialogFragment.activity.outcomeAdapter.getSelectedCallOutCome() );
		dialog.dismiss();
	}
}
