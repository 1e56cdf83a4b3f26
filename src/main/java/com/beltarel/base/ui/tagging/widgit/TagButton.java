package com.beltarel.base.ui.tagging.widgit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.beltarel.base.R;

/** 
 * Tag bubble shown by {@link TagLayout}.
 * This tag text view is based on Button.
 */		
public class TagButton extends Button{

	/**
	 * Text last passed to setText(String); starts empty.
	 */
	private String tagText;
	/**
	 * The origin is recorded on the first layout only, so later layouts can be compared with the
	 * last known place.
	 */
	boolean isFirstLayout = true;
	int originLeft;
	int originTop;
	
	public TagButton(Context context) {
		super(context);
		init(context, null);
	}

  private void init(Context ct, AttributeSet attrs) {
  	// Called with null attrs from the one-argument constructor. Without a value at index 1 of
  	// TagTheme, the background falls back to tag_default.
  	TypedArray attributes = ct.obtainStyledAttributes(attrs, R.styleable.TagTheme);
  	int defaultBg = attributes.getResourceId(1, R.drawable.tag_default);
  	attributes.recycle();
  	setBackgroundResource(defaultBg);
  	
  	// default to white text
  	setTextColor(Color.WHITE);
  	
  	tagText = "";
  	setFocusable(true);
  	setOnFocusChangeListener(new TagButtonFocusListener(this));
  }

  @Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Later layout passes leave originLeft and originTop alone; only createMoveAnimation moves
		// them forward.
		if(isFirstLayout) {
			originLeft = left;
			originTop = top;
			isFirstLayout = false;
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * This overload does not override setText(CharSequence), so tagText only follows calls made
	 * with a String.
	 */
	public void setText(String text) {
		this.tagText = text;
		super.setText(this.tagText);
  }

	/**
   * this method is used to create an animation of moving tag.
   * @param animDuration duration of the animation
   * @return Animation the animation that move tag from origin to new place,
   * if no change, return null.
   */
  public Animation createMoveAnimation(long animDuration) {
  	Animation anim = null;
  	
  	if(originLeft == getLeft() 
  					&& originTop == getTop()) {
  		// if tag button has no change, it's needless to create animation,
  		// just return
  		return null;
  	}
  	
  	int changeX = getLeft() - originLeft;
  	int changeY = getTop() - originTop;
  	// The view is already laid out at its new place, so the animation starts offset back at the
  	// old spot and slides to zero. Example: originLeft 10 and getLeft() 50 give changeX 40, a
  	// start offset of -40 and an end offset of 0.
  	anim = new TranslateAnimation(-changeX, 
  																0, 
  																-changeY, 
  																0);
  	// Keeps the final zero offset applied after the animation ends.
  	anim.setFillAfter(true);
  	anim.setDuration(animDuration);
  	
  	// Rebases the origin, so a second call without a new layout returns null.
  	originLeft = getLeft();
  	originTop = getTop(); 
  	
  	return anim;
  }
}
