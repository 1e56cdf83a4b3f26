/*
 * Steps TestActivity's charCode down by one, wrapping to 0xf18b when it falls below 0xf005. It
 * then shows the decimal code in the input field and the character in the preview.
 */
package com.beltarel.base.ui.calls;

import android.view.View;

class PrevCharClickListener implements View.OnClickListener {
	
	final TestActivity activity;
	
	PrevCharClickListener( TestActivity activity  ) {
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v ) {
		activity.charCode--;
		if ( activity.charCode < 0xf005 ) {
			activity.charCode = 0xf18b;
		}
		activity.inputField.setText( new StringBuilder().append( activity.charCode ).toString() );
		activity.previewView.setText( Character
				.toString( (char) activity.charCode ) );
	}
}
