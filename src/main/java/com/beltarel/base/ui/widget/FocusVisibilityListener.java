/*
 * Shows the FluEditText's voice button only while the field has focus. When focus is lost, the
 * button is set to GONE, so it takes no layout space.
 */
package com.beltarel.base.ui.widget;

import android.view.View;

class FocusVisibilityListener implements View.OnFocusChangeListener
{

	final FluEditText editText;

	FocusVisibilityListener(FluEditText editText)
	{
		this.editText = editText;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			editText.voiceButton.setVisibility(View.VISIBLE);
		}
		else
		{
			editText.voiceButton.setVisibility(View.GONE);
		}
	}

}
