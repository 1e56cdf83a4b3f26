package com.beltarel.base.ui.tagging.widgit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.beltarel.base.R;

/**
 * Holds {@link TagButton}s in flowed rows. When buttons are added or removed, the others slide to
 * their new places.
 */
public class TagLayout extends ViewGroup {

	private static final long ANIM_DURATION = 200;

	/**
	 * True while buttons slide to new places; LayoutRefreshListener clears it.
	 */
	boolean animating = false;
	TagSelectListener tagSelectListener;
	private TagChangeListener tagChangeListener;
	private int spacing;

	public TagLayout(Context context) {
		super(context);
		init(context, null);
	}

	public TagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Index 0 of TagTheme is the gap between bubbles.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TagTheme);
		spacing = attributes.getDimensionPixelSize(0,
				(int) (6 * context.getResources().getDisplayMetrics().density));
		attributes.recycle();
	}

	public void setTagChangeListener(TagChangeListener listener) {
		tagChangeListener = listener;
	}

	/**
	 * Adds a bubble for the tag in front of the others; it grows into place while the others
	 * slide aside.
	 */
	public void addTag(String tag) {
		TagButton button = new TagButton(getContext());
		button.setText(tag);
		button.setOnClickListener(new TagClickListener(this, tag));
		addView(button, 0);
		Animation show = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		show.setDuration(ANIM_DURATION);
		show.setAnimationListener(new ButtonShowListener(this, button));
		button.startAnimation(show);
	}

	/**
	 * Removes the bubble of the tag; the others slide into the gap.
	 */
	public void removeTag(String tag) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TagButton && tag.equals(((TagButton) child).getText().toString())) {
				child.clearAnimation();
				removeView(child);
				return;
			}
		}
	}

	/**
	 * A click on a bubble unpicks its tag.
	 */
	void onTagClicked(String tag) {
		if (tagChangeListener != null) {
			tagChangeListener.onTagChanged(tag);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		int right = maxWidth - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x + w > right && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += w;
			usedWidth = Math.max(usedWidth, x);
			x += spacing;
			rowHeight = Math.max(rowHeight, h);
		}
		int height = y + rowHeight + getPaddingBottom();
		int width = usedWidth + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x + w > right && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
		animateMoves();
	}

	/**
	 * Slides each moved bubble from its old place; the last slide refreshes the layout when it
	 * ends. While bubbles slide, a new layout pass starts no other slides.
	 */
	private void animateMoves() {
		if (animating) {
			return;
		}
		Animation last = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TagButton) {
				Animation anim = ((TagButton) child).createMoveAnimation(ANIM_DURATION);
				if (anim != null) {
					child.startAnimation(anim);
					last = anim;
				}
			}
		}
		if (last != null) {
			animating = true;
			last.setAnimationListener(new LayoutRefreshListener(this));
		}
	}
}
