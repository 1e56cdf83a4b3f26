/*
 * Hides the soft keyboard on any touch of the view. It returns false, so the event carries on to
 * the view's normal touch handling.
 */
package com.beltarel.base.ui.deals;

import android.view.MotionEvent;
import android.view.View;

import com.beltarel.base.util.device.AndroidUtils;

class DealEditTouchListener implements View.OnTouchListener {
    final DealEditActivity activity;

    DealEditTouchListener(DealEditActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent me) {
        AndroidUtils.hideKeyboard(activity, view);
        return false;
    }
}
