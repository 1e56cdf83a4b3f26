// Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu), which no registry serves.
// Written from this project's callers: a layout holding a menu view behind the content view; showMenu
// slides the content aside so the menu shows beside it, showContent slides it back; a horizontal swipe
// does either. Only what the app sets is stood in for: a left menu, swiped from anywhere on the
// content, with no shadow and no fade.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindOffset;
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
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** No effect: the menu's side; the stand-in has the left menu (0) the app sets. */
	public void setMode(int mode) {
	}

	/** No effect: where a swipe may start; the stand-in swipes from anywhere on the content (1), as the app sets. */
	public void setTouchModeAbove(int touchMode) {
	}

	/** No effect: the app draws no shadow (0); the stand-in has none. */
	public void setShadowWidth(int pixels) {
	}

	public void setBehindOffsetRes(int resID) {
		behindOffset = (int) getContext().getResources().getDimension(resID);
		if (menuShowing) {
			layoutState();
		}
	}

	/** No effect: the app turns fading off; the stand-in does not fade. */
	public void setFadeEnabled(boolean enabled) {
	}

	/** No effect: fading is off. */
	public void setFadeDegree(float degree) {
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
			behind.setLayoutParams(lp);
			behind.setVisibility(View.VISIBLE);
			above.setTranslationX(w);
		} else {
			above.setTranslationX(0);
			behind.setVisibility(View.INVISIBLE);
		}
		invalidate();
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

	/**
	 * A horizontal drag past the touch slop, from anywhere on the content, that pulls the content
	 * rightwards off the menu opens it; a drag back closes it.
	 */
	private boolean swiped(MotionEvent ev) {
		float dx = ev.getX() - downX;
		return Math.abs(dx) > android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop()
				&& Math.abs(dx) > Math.abs(ev.getY() - downY) && (menuShowing ? dx < 0 : dx > 0);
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
			return true;
		}
		if ((ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP) && swiped(ev)) {
			toggle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
