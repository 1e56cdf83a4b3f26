/*
 * Touch listener that hides the soft keyboard on any touch, returning false so the view still
 * handles the event itself.
 */
package com.beltarel.base.ui.leads;

import android.view.MotionEvent;
import android.view.View;

import com.beltarel.base.util.device.AndroidUtils;

class KeyboardHideTouchListener implements View.OnTouchListener {
    final LeadEditActivity activity;
    
    KeyboardHideTouchListener(LeadEditActivity ref) {
        activity = ref;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AndroidUtils.hideKeyboard(activity, v);
        return false;
    }
        
}
