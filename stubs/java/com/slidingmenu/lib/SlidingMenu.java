// Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu), which no registry serves.
// Written from this project's callers: a layout holding a menu view behind the content view; showMenu
// slides the content aside so the menu shows beside it, showContent slides it back; a horizontal swipe
// does either.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private final Paint shadowPaint = new Paint();
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowWidth;
	private int behindOffset;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private boolean menuShowing;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;
	private float downX;
	private float downY;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		above.setBackgroundColor(Color.WHITE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
		shadowPaint.setColor(0x66000000);
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return above.getChildCount() > 0 ? above.getChildAt(0) : null;
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
		}
		this.mode = mode;
		if (menuShowing) {
			layoutState();
		}
	}

	public int getMode() {
		return mode;
	}

	public void setTouchModeAbove(int touchMode) {
		if (touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_NONE) {
			throw new IllegalStateException("TouchMode must be set to either TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
		}
		touchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	public void setShadowWidth(int pixels) {
		shadowWidth = pixels;
		invalidate();
	}

	public void setBehindOffset(int pixels) {
		behindOffset = pixels;
		if (menuShowing) {
			layoutState();
		}
	}

	public void setBehindOffsetRes(int resID) {
		setBehindOffset((int) getContext().getResources().getDimension(resID));
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
		applyFade();
	}

	public void setFadeDegree(float degree) {
		if (degree > 1.0f || degree < 0.0f) {
			throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
		}
		fadeDegree = degree;
		applyFade();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Slides the content aside and shows the menu beside it. */
	public void showMenu() {
		boolean changed = !menuShowing;
		menuShowing = true;
		layoutState();
		if (changed && openedListener != null) {
			openedListener.onOpened();
		}
	}

	/** Slides the content back over the menu and hides the menu. */
	public void showContent() {
		boolean changed = menuShowing;
		menuShowing = false;
		layoutState();
		if (changed && closedListener != null) {
			closedListener.onClosed();
		}
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int menuWidth() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, width - behindOffset);
	}

	private void layoutState() {
		if (menuShowing) {
			int w = menuWidth();
			LayoutParams lp = (LayoutParams) behind.getLayoutParams();
			lp.width = w;
			lp.gravity = mode == RIGHT ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT;
			behind.setLayoutParams(lp);
			behind.setVisibility(View.VISIBLE);
			above.setTranslationX(mode == RIGHT ? -w : w);
		} else {
			above.setTranslationX(0);
			behind.setVisibility(View.INVISIBLE);
		}
		applyFade();
		invalidate();
	}

	private void applyFade() {
		// The menu is fully shown once open; while closed it sits faded behind the content.
		behind.setAlpha(fadeEnabled && !menuShowing ? 1.0f - fadeDegree : 1.0f);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (menuShowing) {
			post(new Runnable() {
				@Override
				public void run() {
					layoutState();
				}
			});
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadowWidth > 0) {
			float edge = above.getLeft() + above.getTranslationX();
			if (mode == RIGHT) {
				edge += above.getWidth();
				canvas.drawRect(edge, 0, edge + shadowWidth, getHeight(), shadowPaint);
			} else {
				canvas.drawRect(edge - shadowWidth, 0, edge, getHeight(), shadowPaint);
			}
		}
	}

	/**
	 * A horizontal drag past the touch slop that pulls the content off the menu (rightwards for a LEFT
	 * menu) opens it: from anywhere on the content in TOUCHMODE_FULLSCREEN, from its 48dp edge in
	 * TOUCHMODE_MARGIN, never in TOUCHMODE_NONE. A drag back closes it.
	 */
	private boolean swiped(MotionEvent ev) {
		float dx = (ev.getX() - downX) * (mode == RIGHT ? -1 : 1);
		float edge = mode == RIGHT ? getWidth() - downX : downX;
		boolean fromEdge = touchModeAbove == TOUCHMODE_FULLSCREEN
				|| touchModeAbove == TOUCHMODE_MARGIN && edge < 48 * getResources().getDisplayMetrics().density;
		return Math.abs(dx) > android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop()
				&& Math.abs(dx) > Math.abs(ev.getY() - downY) && (menuShowing ? dx < 0 : dx > 0 && fromEdge);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		// While the menu shows, a touch on the content beside it closes the menu.
		if (menuShowing && ev.getAction() == MotionEvent.ACTION_DOWN) {
			float left = above.getLeft() + above.getTranslationX();
			float x = ev.getX();
			if (x >= left && x <= left + above.getWidth()) {
				return true;
			}
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE && swiped(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuShowing && ev.getAction() == MotionEvent.ACTION_DOWN) {
			showContent();
			return true;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// keeps the rest of a touch no view beneath took, so that it can become a swipe
			return touchModeAbove != TOUCHMODE_NONE || super.onTouchEvent(ev);
		}
		if ((ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP) && swiped(ev)) {
			toggle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
