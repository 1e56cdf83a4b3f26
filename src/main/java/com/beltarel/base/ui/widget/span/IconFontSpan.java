/*
 * Span with a no-op click that draws text without underline in a typeface loaded once from the
 * baseicons-regular.ttf asset; the static load needs BaseApplication.instance at class load.
 */
package com.beltarel.base.ui.widget.span;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.beltarel.base.BaseApplication;

public class IconFontSpan extends ClickableSpan {
	public static final Typeface iconTypeface = Typeface.createFromAsset(BaseApplication.instance.getAssets(), "baseicons-regular.ttf");

	private int color = Color.WHITE;

	public IconFontSpan() {
		super();
	}

	public IconFontSpan(int color) {
		super();
		this.color = color;
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
	    ds.setUnderlineText(false);
	    if (ds.getTypeface() != iconTypeface) {
	        ds.setTypeface(iconTypeface);
	    }
	    // The default Color.WHITE equals -1, so it keeps the link color from
	    // super.updateDrawState; any other value replaces it.
	    if (color != -1) {
	    	ds.setColor(color);
	    }
	}
}
