/*
 * Hides the soft keyboard through AndroidUtils for whatever view is touched in TaskEditActivity.
 */
package com.beltarel.base.ui.task;

import android.view.MotionEvent;
import android.view.View;

import com.beltarel.base.util.device.AndroidUtils;

/** listens touch on spinners to hide the keyboard */
class HideKeyboardOnTouchListener implements View.OnTouchListener {
    final TaskEditActivity activity;

    HideKeyboardOnTouchListener(TaskEditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        AndroidUtils.hideKeyboard(activity, view);
        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown
        // after the keyboard is hidden.
        return false;
    }

}
