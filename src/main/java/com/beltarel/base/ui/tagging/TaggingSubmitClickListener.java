/*
 * Adds the typed tag on click, but only once the activity's input field exists; while it is null
 * the click does nothing.
 */
package com.beltarel.base.ui.tagging;

import android.view.View;

class TaggingSubmitClickListener implements android.view.View.OnClickListener {

    final TaggingActivity activity;

    TaggingSubmitClickListener(TaggingActivity taggingActivity) {
        activity = taggingActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.input != null) {
            activity.addTag();
        }
    }
}
