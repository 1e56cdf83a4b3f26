/*
 * Span whose click does nothing; it draws text without underline in a typeface loaded once from
 * the fontawesome-webfont.ttf asset, so BaseApplication.instance must be set before the class
 * loads.
 */
package com.beltarel.base.ui.widget.span;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.beltarel.base.BaseApplication;

public class FontAwesomeSpan extends ClickableSpan{
	public static final Typeface fontAwesomeTypeface = Typeface.createFromAsset(BaseApplication.instance.getAssets(), "fontawesome-webfont.ttf");
	private int color = Color.WHITE;
	
	public FontAwesomeSpan(){
		super();
	}

	public FontAwesomeSpan(int color){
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
	    if (ds.getTypeface() != fontAwesomeTypeface) {
	        ds.setTypeface(fontAwesomeTypeface);
	    }
	    // Color.WHITE is -1 as an int, so the default, like an explicit -1, keeps the link color
	    // set by super.updateDrawState.
	    if(color != -1){
	    	ds.setColor(color);
	    }
	}
}
