/*
 * Touch listener with the same body: it hides the keyboard for the touched view and returns false,
 * leaving the event unconsumed.
 */
package com.beltarel.base.ui.leads;

import android.view.MotionEvent;
import android.view.View;

import com.beltarel.base.util.device.AndroidUtils;

class KeyboardHideTouchListenerAlt implements View.OnTouchListener {
    final LeadEditActivity activity;
    
    KeyboardHideTouchListenerAlt(LeadEditActivity ref) {
        activity = ref;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AndroidUtils.hideKeyboard(activity, v);
        return false;
    }
}
