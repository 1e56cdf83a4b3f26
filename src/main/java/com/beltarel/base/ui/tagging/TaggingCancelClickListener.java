/*
 * Ends TaggingActivity with RESULT_CANCELED when the bound view is clicked, so the caller sees a
 * cancelled result.
 */
package com.beltarel.base.ui.tagging;

import android.app.Activity;
import android.view.View;

class TaggingCancelClickListener implements View.OnClickListener {

    final TaggingActivity activity;

    TaggingCancelClickListener(TaggingActivity taggingActivity) {
        activity = taggingActivity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
