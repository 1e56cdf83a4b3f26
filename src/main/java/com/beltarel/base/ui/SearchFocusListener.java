/*
 * On each focus change of the watched view, whether focus is gained or lost, this makes the
 * indicator image visible; hasFocus is not checked and nothing here hides the image.
 */
package com.beltarel.base.ui;

import android.view.View;
import android.widget.ImageView;

class SearchFocusListener implements View.OnFocusChangeListener {
    private final ImageView indicator;
    final BaseMenuListFragment fragment;

    SearchFocusListener(BaseMenuListFragment fragment, ImageView indicator) {
        this.fragment = fragment;
        this.indicator = indicator;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.indicator.setVisibility(View.VISIBLE);
    }
}
