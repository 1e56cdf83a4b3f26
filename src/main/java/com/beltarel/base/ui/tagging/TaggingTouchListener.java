/*
 * Moves focus to the activity's tag input on any touch of the bound view. Returning false lets the
 * view still handle the touch as usual.
 */
package com.beltarel.base.ui.tagging;

import android.view.MotionEvent;
import android.view.View;

class TaggingTouchListener implements View.OnTouchListener {

    final TaggingActivity activity;

    TaggingTouchListener(TaggingActivity taggingActivity) {
        activity = taggingActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.input.requestFocusFromTouch();
        return false;
    }
}
