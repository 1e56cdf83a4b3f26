/*
 * Animation listener that shows a hidden TagButton once an animation ends, so the button becomes
 * visible only after the animation finishes; start and repeat events do nothing.
 */
package com.beltarel.base.ui.tagging.widgit;

import android.view.View;
import android.view.animation.Animation;

class ButtonShowListener implements Animation.AnimationListener {
    final TagLayout layout;
    private final TagButton button;

    ButtonShowListener(TagLayout tagLayout, TagButton tagButton) {
        layout = tagLayout;
        button = tagButton;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        button.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
