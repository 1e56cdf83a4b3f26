/*
 * Base for clickable spans that keep ClickableSpan's link color but draw no underline.
 */
package com.beltarel.base.ui.widget.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class NoUnderlineSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
