/*
 * Single-method callback that receives a MotionEvent and returns a boolean for it.
 */
package com.beltarel.base.ui;

import android.view.MotionEvent;

public interface TouchInterceptor {
	
	boolean onInterceptTouch(MotionEvent event);
}
