/*
 * Animation listener that, when an animation ends, clears the TagLayout's animating flag and asks
 * the layout for a fresh layout pass so child positions are recomputed.
 */
package com.beltarel.base.ui.tagging.widgit;

import android.view.animation.Animation;

class LayoutRefreshListener implements Animation.AnimationListener {
    final TagLayout layout;

    LayoutRefreshListener(TagLayout tagLayout) {
        layout = tagLayout;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        layout.animating = false;

        // refresh the layout for calculate correct coordinates.
        layout.requestLayout();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
