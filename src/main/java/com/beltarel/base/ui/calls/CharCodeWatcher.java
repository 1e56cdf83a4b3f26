/*
 * Watches TestActivity's number field. After each edit it parses the whole text as a decimal int.
 * When the value lies in 0xf005..0xf18b (61445..61835), it becomes charCode and that char is shown
 * in the preview.
 */
package com.beltarel.base.ui.calls;

import android.text.Editable;
import android.text.TextWatcher;

class CharCodeWatcher implements TextWatcher {

	final TestActivity activity;
	
	CharCodeWatcher( TestActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) {
	}

	@Override
	public void beforeTextChanged( CharSequence s, int start, int count,
			int after ) {
	}

	@Override
	public void afterTextChanged( Editable s ) {
		try {
			// Empty or non-numeric text throws and is ignored. Values outside the range change
			// nothing. For example, "61446" sets charCode to 0xf006.
			int i = Integer.parseInt( s.toString() );
			if ( i >= 0xf005 && i <= 0xf18b ) {
				activity.charCode = i;
				activity.previewView.setText( Character
						.toString( (char) activity.charCode ) );
			}
		} catch ( Exception e ) {
		}
	}
}
