package com.beltarel.base.ui.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose clickable spans (names of records in the activity feed) react to taps.
 */
public class LinkifiedTextView extends TextView
{

	public LinkifiedTextView(Context context)
	{
		super(context);
	}

	public LinkifiedTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Shows text with its spans and lets its ClickableSpans take taps.
	 */
	public void setSpannableString(CharSequence text)
	{
		setText(text, BufferType.SPANNABLE);
		setMovementMethod(LinkMovementMethod.getInstance());
		setFocusable(false);
	}

}
