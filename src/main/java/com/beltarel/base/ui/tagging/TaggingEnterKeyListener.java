/*
 * Adds the typed tag when Enter is pressed in TaggingActivity's tag input.
 */
package com.beltarel.base.ui.tagging;

import android.view.KeyEvent;
import android.view.View;

class TaggingEnterKeyListener implements View.OnKeyListener {

    final TaggingActivity activity;

    TaggingEnterKeyListener(TaggingActivity taggingActivity) {
        activity = taggingActivity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        // Enter is consumed on both key down and key up, but addTag runs only on down, so one
        // press adds once. Every other key returns false and passes on.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    activity.addTag();
                }
                result = true;
                break;
        }
        return result;
    }
}
