/*
 * Dialog for choosing a call outcome. CallLogEditActivity.createOutcomeView builds its body, and
 * OutcomeDialogClickListener handles its OK button. The activity reference is set by the
 * constructor and set again in onAttach, so a fragment recreated through the no-argument
 * constructor still reaches its host. The host must be a CallLogEditActivity or the cast fails.
 */
package com.beltarel.base.ui.calls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.beltarel.base.R;
import com.beltarel.base.util.TextUtil;

public class OutcomeDialogFragment extends SherlockDialogFragment {

	CallLogEditActivity activity;
	
	public OutcomeDialogFragment() {
	}

	OutcomeDialogFragment( CallLogEditActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );
		this.activity = (CallLogEditActivity) activity;
	}

	@Override
	public void onResume() {
		// onCreateDialog has already built the view by now, so newOutcomeInput is bound.
		TextUtil.applyVoiceInputToField( activity.newOutcomeInput );
		super.onResume();
	}

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState ) {
		AlertDialog.Builder builder = new AlertDialog.Builder( activity );
		builder.setTitle( R.string.fragment_call_summary_call_outcome_hint )
				.setView( activity.createOutcomeView() );
		builder.setPositiveButton( android.R.string.ok,
				new OutcomeDialogClickListener( this ) );
		return builder.create();
	}

}
