package com.beltarel.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.beltarel.base.R;

/**
 * An address part field (region, city) with a "choose" button that opens the region picker
 * through the listener set by setOnAddressChooseListener.
 */
public class AddressEditText extends FluEditText
{

	private final Button chooseButton;

	public AddressEditText(Context context)
	{
		this(context, null);
	}

	public AddressEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		chooseButton = new Button(context);
		chooseButton.setText(R.string.address_choose);
		chooseButton.setVisibility(View.GONE);
		addView(chooseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the choose button; a click on it goes to listener.
	 */
	public void setOnAddressChooseListener(View.OnClickListener listener)
	{
		chooseButton.setOnClickListener(listener);
		chooseButton.setVisibility(View.VISIBLE);
	}

}
