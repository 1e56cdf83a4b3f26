/*
 * Click listener that runs the FluEditText's clickListener action when one is set. When none is
 * set, clicks do nothing.
 */
package com.beltarel.base.ui.widget;

import android.view.View;

class FluEditClickListener implements View.OnClickListener
{

	final FluEditText editText;

	FluEditClickListener(FluEditText editText)
	{
		this.editText = editText;
	}

	@Override
	public void onClick(View v)
	{
		if (editText.clickListener != null)
		{
			editText.clickListener.perform();
		}
	}

}
