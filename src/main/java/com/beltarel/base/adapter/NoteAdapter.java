/*
 * Binds Note entities to rows that show the note's content and a line with its creation date and a
 * user name, plus a blank footer row. Rows are reused through a NoteViewHolder in the view tag.
 * Each bound row gets a tap listener that opens the note editor and a long-press listener that
 * offers a menu. The menu's handler uses the activity and the notesAdapter reference kept here to
 * edit or delete the note and then refresh the list.
 */
package com.beltarel.base.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.entity.Note;
import com.beltarel.base.ui.note.NoteFragment;
import com.beltarel.base.util.device.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoteAdapter extends EntityListAdapter {

    Activity activity;
    NoteAdapter notesAdapter;
    private NoteFragment fragment;

    public NoteAdapter(Activity activity, NoteFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.inflater = activity.getLayoutInflater();
        // Self-reference that NoteMenuClickListener uses to call notifyDataSetChanged after a
        // delete.
        this.notesAdapter = this;
    }


    @Override
    public boolean isEnabled(int position) {
        return position == getCount() - 1 ? false : (((Note) items
                .get(position)).getId() != 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position == getCount() - 1)
            convertView = new View(inflater.getContext());
        else {
            NoteViewHolder holder = null;
            // The footer's plain View has no tag, so this null check keeps it from being treated
            // as a note row.
            if (convertView != null && convertView.getTag() != null) {
                holder = (NoteViewHolder) convertView.getTag();
            } else {
                holder = new NoteViewHolder(this);
                convertView = inflater.inflate(R.layout.item_note, null);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.infoView = (TextView) convertView.findViewById(R.id.tv_info);
                convertView.setTag(holder);
            }

            holder.contentView.setText(((Note) items.get(position)).getContent());
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            // getCreate_time is treated as milliseconds since the epoch. The info text is the
            // MM/dd/yyyy date, then " by ", then the name returned by
            // AppPreferences.getUserName().
            holder.infoView.setText(formatter.format(new Date(((Note) items.get(position)).getCreate_time())) + " by " + AppPreferences.getUserName());
            // The note content also serves as the long-press dialog's title.
            final String title = ((Note) items.get(position)).getContent();
            // Listeners are replaced on every bind so that a recycled row carries its current
            // position.
            convertView.setOnClickListener(new NoteClickListener(this, position));
            convertView.setOnLongClickListener(new NoteLongClickListener(this, title, position));
        }
        return convertView;
    }

}
