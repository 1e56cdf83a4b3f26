/*
 * Saves the activity's tags through TaggingActivity.saveTags when the bound view is clicked.
 */
package com.beltarel.base.ui.tagging;

import android.view.View;

class TaggingPrimaryClickListener implements View.OnClickListener {

    final TaggingActivity activity;

    TaggingPrimaryClickListener(TaggingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveTags();
    }
}
