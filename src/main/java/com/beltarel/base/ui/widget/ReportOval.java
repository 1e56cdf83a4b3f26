package com.beltarel.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the sales funnel: one layer per weight, from top to bottom, each as tall as its share of
 * the weights, coloured by colors and labelled by values. The funnel narrows from ovalWidth at the
 * top to lineWidth at the bottom over lineHeight; each layer's top is an oval ovalHeight high at
 * full width.
 */
public class ReportOval extends View
{

	private float ovalWidth;

	private float ovalHeight;

	private float lineHeight;

	private float lineWidth;

	private float[] weights = new float[0];

	private String[] values = new String[0];

	private int[] colors = new int[0];

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ReportOval(Context context)
	{
		this(context, null);
	}

	public ReportOval(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
		textPaint.setShadowLayer(2, 1, 1, 0x80000000);
	}

	public void setOvalWidth(float ovalWidth)
	{
		this.ovalWidth = ovalWidth;
		requestLayout();
	}

	public void setOvalHeight(float ovalHeight)
	{
		this.ovalHeight = ovalHeight;
		requestLayout();
	}

	public void setLineHeight(float lineHeight)
	{
		this.lineHeight = lineHeight;
		requestLayout();
	}

	public void setLineWidth(float lineWidth)
	{
		this.lineWidth = lineWidth;
		requestLayout();
	}

	public void setWeights(float[] weights)
	{
		this.weights = weights != null ? weights : new float[0];
	}

	public void setValues(String[] values)
	{
		this.values = values != null ? values : new String[0];
	}

	public void setColors(int[] colors)
	{
		this.colors = colors != null ? colors : new int[0];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = (int) Math.ceil(ovalWidth) + getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(lineHeight + ovalHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	/** Width of the funnel at distance y below its top. */
	private float widthAt(float y)
	{
		if (lineHeight <= 0)
		{
			return ovalWidth;
		}
		return ovalWidth + (lineWidth - ovalWidth) * Math.min(1f, y / lineHeight);
	}

	/** Height of the oval of a layer edge as wide as width. */
	private float ovalHeightAt(float width)
	{
		return ovalWidth > 0 ? ovalHeight * width / ovalWidth : 0;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float sum = 0;
		for (float weight : weights)
		{
			sum += weight;
		}
		if (sum <= 0 || lineHeight <= 0)
		{
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float top = getPaddingTop() + ovalHeight / 2f;
		float y = 0;
		for (int i = 0; i < weights.length; i++)
		{
			float h = lineHeight * weights[i] / sum;
			float wTop = widthAt(y);
			float wBottom = widthAt(y + h);
			float yTop = top + y;
			float yBottom = top + y + h;
			int color = i < colors.length ? colors[i] : Color.GRAY;

			// The body: the sides of the layer and the front half of its bottom oval.
			float obh = ovalHeightAt(wBottom);
			Path body = new Path();
			body.moveTo(cx - wTop / 2f, yTop);
			body.lineTo(cx - wBottom / 2f, yBottom);
			body.arcTo(new RectF(cx - wBottom / 2f, yBottom - obh / 2f, cx + wBottom / 2f, yBottom + obh / 2f), 180, -180);
			body.lineTo(cx + wTop / 2f, yTop);
			body.close();
			fillPaint.setColor(color);
			canvas.drawPath(body, fillPaint);

			// The top oval, a lighter shade of the layer colour.
			float oth = ovalHeightAt(wTop);
			fillPaint.setColor(lighter(color));
			canvas.drawOval(new RectF(cx - wTop / 2f, yTop - oth / 2f, cx + wTop / 2f, yTop + oth / 2f), fillPaint);

			if (i < values.length && values[i] != null)
			{
				float textY = yTop + oth / 2f + (h - oth / 2f) / 2f + textPaint.getTextSize() / 2f;
				canvas.drawText(values[i], cx, Math.min(textY, yBottom), textPaint);
			}
			y += h;
		}
	}

	private static int lighter(int color)
	{
		int r = Color.red(color) + (255 - Color.red(color)) / 3;
		int g = Color.green(color) + (255 - Color.green(color)) / 3;
		int b = Color.blue(color) + (255 - Color.blue(color)) / 3;
		return Color.argb(Color.alpha(color), r, g, b);
	}

}
