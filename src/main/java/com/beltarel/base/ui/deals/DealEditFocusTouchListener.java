/*
 * Touch listener that hides the soft keyboard for the touched view, then returns false so the
 * touch is not consumed and the view still handles it as usual.
 */
package com.beltarel.base.ui.deals;

import android.view.MotionEvent;
import android.view.View;

import com.beltarel.base.util.device.AndroidUtils;

class DealEditFocusTouchListener implements View.OnTouchListener {
    final DealEditActivity activity;

    DealEditFocusTouchListener(DealEditActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent me) {
        AndroidUtils.hideKeyboard(activity, view);
        return false;
    }
}
