/*
 * Hides the soft keyboard whenever the attached view is touched. Returning false leaves the event
 * unconsumed, so the view's own focus and click handling still run.
 */
package com.beltarel.base.ui.contacts;

import android.view.MotionEvent;
import android.view.View;

import com.beltarel.base.util.device.AndroidUtils;

class HideKeyboardTouchListener implements View.OnTouchListener {
    HideKeyboardTouchListener(ContactEditActivity activity) {
        this.activity = activity;
    }

    final ContactEditActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AndroidUtils.hideKeyboard(activity, v);
        return false;
    }
}
