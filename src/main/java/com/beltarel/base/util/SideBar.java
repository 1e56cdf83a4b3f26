/*
 * Vertical index bar that draws the LETTERS entries in equal slots down its height and turns
 * touches into an entry. As a finger moves, each change to an in-range slot calls the listener,
 * shows the entry in the optional hint view and in a 75dp overlay window, and redraws with it
 * highlighted. Lifting or cancelling the touch, or detaching the view, clears all of this.
 */
package com.beltarel.base.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.beltarel.base.util.device.AndroidUtils;

public class SideBar extends View {
	public static String[] LETTERS = new String[] { "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "" };
	private ResultCallback listener;
	private Paint paint = new Paint();
	private TextView hintTextView;
	private WindowManager windowManager = null;
	private TextView letterView = null;
	/**
	 * Slot under the finger; -1 means none, so nothing is highlighted.
	 */
	private int currentIndex = -1;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setTextView(TextView tv) {
		this.hintTextView = tv;
	}

	private void init() {
	}
	
	private void dismissOverlay() {
		// letterView is cleared only after a successful remove, so the next showOverlay builds a
		// fresh view.
		if(windowManager !=null && letterView != null) {
			try {
				windowManager.removeView(letterView);
				letterView = null;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
		}
	}
	
	private void showOverlay(String text) {
		if(windowManager == null) {
			windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		}
		int viewSize = (int) AndroidUtils.dpToPx(75, getContext());
		// The overlay view is created and added to the window once; later calls only change its
		// text.
		if(letterView == null) {
			letterView = new TextView(getContext());			
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(viewSize, viewSize);
			letterView.setLayoutParams(layoutParams);
			letterView.setGravity(Gravity.CENTER);
			letterView.setTextSize(45);
			letterView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			letterView.setBackgroundColor(Color.GRAY);
            WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);        
            layoutParams2.width = viewSize;
            layoutParams2.height = viewSize;
            windowManager.addView(letterView, layoutParams2);
		}
		letterView.setText(text);		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division: a height of 520 with 26 entries gives 20 px slots, with each entry's
		// baseline at its slot's bottom edge.
		int singleHeight = height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(20);
			if (i == currentIndex) {
				paint.setColor(Color.parseColor(""));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// Resets the paint so one entry's highlight settings do not carry over to the next.
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldIndex = currentIndex;
		final ResultCallback callback = listener;
		// With height 520 and 26 entries, y = 130 gives 6.5, cast to 6. The cast truncates toward
		// zero, so y = -10 still gives 0, while y = -30 gives -1 and is ignored.
		final int index = (int) (y / getHeight() * LETTERS.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			currentIndex = -1;
			invalidate();
			if (hintTextView != null) {
				hintTextView.setVisibility(View.INVISIBLE);
			}
			dismissOverlay();
			break;

		default:
			// Acts only when the slot changes, so moving within one slot fires the listener once.
			if (oldIndex != index) {
				if (index >= 0 && index < LETTERS.length) {
					if (callback != null) {
						callback.onResult(LETTERS[index]);
					}
					if (hintTextView != null) {
						hintTextView.setText(LETTERS[index]);
						hintTextView.setVisibility(View.VISIBLE);
					}
					currentIndex = index;
					showOverlay(LETTERS[index]);
					invalidate();
				}
			}
		}
		// Consuming every event keeps the later move and up events of the gesture coming to this
		// view.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the overlay window so it does not stay on screen after the bar is gone.
		dismissOverlay();
	}

	public void setOnTouchingLetterChangedListener(ResultCallback listener) {
		this.listener = listener;
	}
}
