/*
 * Shows TaggingActivity's tags, one row per string, using a row layout read from the activity's
 * theme. Tags found in the activity's selectedTags are drawn in a fixed faded colour; the others
 * use a colour state list. When a tag changes, the list is invalidated so its rows are rebuilt
 * with the new colours.
 */
package com.beltarel.base.ui.tagging;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.ui.tagging.widgit.TagChangeListener;

import java.util.List;

public class TagListAdapter extends BaseAdapter implements TagChangeListener {
    private Activity host;
    final TaggingActivity activity;
    /**
     * Raw list of tag strings. getView casts each entry to CharSequence, and getCount treats a
     * null list as empty.
     */
    private List tags;
    private int layoutRes;

    public TagListAdapter(TaggingActivity taggingActivity, Activity host, List tags) {
        activity = taggingActivity;
        this.host = host;
        this.tags = tags;
        Resources.Theme tagTheme = activity.getTheme();
        TypedArray attrs = tagTheme.obtainStyledAttributes(R.styleable.TagTheme);
        // If the theme does not set this attribute, the default tag row layout is used; the typed
        // array is recycled right after.
        layoutRes = attrs.getResourceId(2, R.layout.tag_row);
        attrs.recycle();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = host.getLayoutInflater().inflate(layoutRes, parent, false);
        TagViewHolder tagViewHolder = new TagViewHolder();
        tagViewHolder.label = (TextView) convertView.findViewById(android.R.id.text1);
        convertView.setTag(tagViewHolder);
        // Selection is matched with equals on the item string, so duplicate tags in the list get
        // the same colour.
        if (activity.selectedTags.contains(getItem(position))) {
            tagViewHolder.label.setTextColor(0x337a7a7a);
        } else {
            tagViewHolder.label.setTextColor(host.getResources().getColorStateList(
                    R.drawable.list_entry_color));
        }
        tagViewHolder.label.setText((CharSequence) tags.get(position));
        return convertView;
    }

    @Override
    public int getCount() {
        return tags != null ? tags.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Invalidates only when the name is in the list, so changes to tags not shown here cause no
     * redraw.
     */
    public void refreshTag(String name) {
        if (tags.contains(name)) {
            notifyDataSetInvalidated();
        }
    }

    @Override
    public void onTagChanged(String tag) {
        if (tags.contains(tag)) {
            notifyDataSetInvalidated();
        }
    }

}
