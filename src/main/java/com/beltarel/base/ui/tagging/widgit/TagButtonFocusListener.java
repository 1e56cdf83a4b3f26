/*
 * Focus listener tied to one TagButton; on each focus change it compares the event's view with
 * that button by reference.
 */
package com.beltarel.base.ui.tagging.widgit;

import android.view.View;

class TagButtonFocusListener implements View.OnFocusChangeListener {
    final TagButton button;

    TagButtonFocusListener(TagButton tagButton) {
        button = tagButton;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == button) {
        }
    }
}
