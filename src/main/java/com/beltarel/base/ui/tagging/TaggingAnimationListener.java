/*
 * Keeps TaggingActivity's animating flag true while an animation runs. When it ends, the tag list
 * is invalidated first so its rows redraw, and then the flag is cleared.
 */
package com.beltarel.base.ui.tagging;

import android.view.animation.Animation;

class TaggingAnimationListener implements Animation.AnimationListener {

    final TaggingActivity activity;

    TaggingAnimationListener(TaggingActivity taggingActivity) {
        activity = taggingActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.tagAdapter.notifyDataSetInvalidated();
        activity.animating = false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
