/*
 * Advances TestActivity's charCode by one, wrapping to 0xf005 once it passes 0xf18b. It then
 * writes the decimal code into the input field and the character into the preview.
 */
package com.beltarel.base.ui.calls;

import android.view.View;

class NextCharClickListener implements View.OnClickListener {
	
	final TestActivity activity;
	
	NextCharClickListener( TestActivity activity ) {
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v ) {
		try {
			activity.charCode++;
			if ( activity.charCode > 0xf18b ) {
				activity.charCode = 0xf005;
			}
			// Setting this text also fires CharCodeWatcher, which parses the same in-range value
			// and stores it again.
			activity.inputField.setText( new StringBuilder().append( activity.charCode ).toString() );
			activity.previewView.setText( Character
					.toString( (char) activity.charCode ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
}
