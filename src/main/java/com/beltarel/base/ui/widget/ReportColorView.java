/*
 * Colored block that fills the mid_corner_bg GradientDrawable with the current color over a width
 * by height area. Its size and color come from code through setSize and setColor, not from layout
 * parameters.
 */
package com.beltarel.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.beltarel.base.R;

public class ReportColorView extends View {
	private int index = 0;
	private int width;
	private int height;
	private int color;

	/**
	 * Neither setter requests layout or a redraw, so new values take effect on the next measure or
	 * draw pass.
	 */
	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public void setColor(int c) {
		color = c;
	}

	public ReportColorView(Context context, int index) {
		super(context, null);
		this.index = index;
	}

	public ReportColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs from the parent are ignored. Before setSize is called, the view measures 0
		// by 0 and draws nothing.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		GradientDrawable gradientDrawable = (GradientDrawable) getResources()
				.getDrawable(R.drawable.mid_corner_bg);
		gradientDrawable.setColor(color);
		gradientDrawable.setBounds(0, 0, width, height);
		gradientDrawable.draw(canvas);

		super.onDraw(canvas);
	}

}
