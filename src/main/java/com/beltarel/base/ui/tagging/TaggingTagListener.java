/*
 * Forwards a tag change to TaggingActivity. The activity's selectTag runs first, then the adapter
 * redraws if it lists that tag, so the rows show the new selection.
 */
package com.beltarel.base.ui.tagging;

import com.beltarel.base.ui.tagging.widgit.TagChangeListener;

class TaggingTagListener implements TagChangeListener {

    final TaggingActivity activity;

    TaggingTagListener(TaggingActivity taggingActivity) {
        activity = taggingActivity;
    }

    @Override
    public void onTagChanged(String name) {
        activity.selectTag(name);
        activity.tagAdapter.onTagChanged(name);
    }
}
