/*
 * Click listener bound to one tag string: a click first lets the TagLayout handle the tag, then
 * passes the same tag to its select listener.
 */
package com.beltarel.base.ui.tagging.widgit;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final TagLayout layout;
    private final String tag;

    TagClickListener(TagLayout tagLayout, String t) {
        layout = tagLayout;
        tag = t;
    }

    @Override
    public void onClick(View arg0) {
        layout.onTagClicked(tag);
        // The select listener is optional; when it is null only the layout's own handling runs.
        if (layout.tagSelectListener != null) layout.tagSelectListener.onTagSelected(tag);
    }
}
