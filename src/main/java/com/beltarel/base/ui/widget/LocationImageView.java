package com.beltarel.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.beltarel.base.util.device.AndroidUtils;

/**
 * The small map picture of an address on the info tabs: a plain map background with the pin of
 * the record's type in the middle and the address written under it.
 */
public class LocationImageView extends ImageView
{

	private static final int GRID = 40;

	private String address;

	private int type;

	private final Paint gridPaint = new Paint();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LocationImageView(Context context)
	{
		this(context, null);
	}

	public LocationImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(0xFFF2EFE9);
		gridPaint.setColor(0xFFDDD8CF);
		textPaint.setColor(0xFF333333);
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Shows address with the pin of the record type (10 person, 11 company, 13 lead...).
	 */
	public void loadMapImage(String address, int type)
	{
		this.address = address;
		this.type = type;
		setContentDescription(address);
		invalidate();
	}

	public String getAddress()
	{
		return address;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (address == null)
		{
			return;
		}
		int w = getWidth();
		int h = getHeight();
		for (int x = GRID / 2; x < w; x += GRID)
		{
			canvas.drawLine(x, 0, x, h, gridPaint);
		}
		for (int y = GRID / 2; y < h; y += GRID)
		{
			canvas.drawLine(0, y, w, y, gridPaint);
		}
		Drawable pin = getResources().getDrawable(AndroidUtils.getGeoPinResId(type));
		int pw = pin.getIntrinsicWidth() > 0 ? pin.getIntrinsicWidth() : GRID;
		int ph = pin.getIntrinsicHeight() > 0 ? pin.getIntrinsicHeight() : GRID;
		pin.setBounds(w / 2 - pw / 2, h / 2 - ph, w / 2 + pw / 2, h / 2);
		pin.draw(canvas);
		CharSequence text = TextUtils.ellipsize(address, new android.text.TextPaint(textPaint), w - 8,
				TextUtils.TruncateAt.END);
		canvas.drawText(text, 0, text.length(), w / 2f, h / 2f + textPaint.getTextSize() + 4, textPaint);
	}

}
