/*
 * Binds a list of ContactPerson entities to rows that show each person's title and name, followed
 * by the blank trailing footer row that EntityListAdapter's count adds. Rows are recycled through
 * a ContactViewHolder kept in the view tag. Each bound row gets a fresh ContactClickListener
 * carrying its current position, and that listener opens the contact's detail screen.
 */
package com.beltarel.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.util.TextUtil;

import java.util.List;

public class ContactPersonAdapter extends EntityListAdapter {
    Context context;
    private LayoutInflater inflater3;


    public ContactPersonAdapter(LayoutInflater layoutInflater, Context ctx, List contactPerons){
        items =  contactPerons;
        context = ctx;
        this.inflater3 = layoutInflater;

    }

    @Override
    public boolean isEnabled(int position) {
        // The footer is never enabled, and a real row is enabled only when its contact's id is
        // non-zero. With three contacts getCount is 4, so position 3 returns false.
        return position == getCount() - 1 ? false : (((ContactPerson) items
                .get(position)).getId() != 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == getCount() - 1)
            convertView = new View(inflater3.getContext());
        else {
            ContactViewHolder holder = null;
            // The blank footer View carries no tag, so a recycled footer falls through to a fresh
            // inflate instead of being cast to a holder.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ContactViewHolder) convertView.getTag();
            } else {
                holder = new ContactViewHolder(this);
                convertView = inflater3.inflate(R.layout.item_associate_person, null);
                holder.jobView = (TextView) convertView.findViewById(R.id.tv_job);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }

            holder.jobView.setText(titleOrPlaceholder((((ContactPerson) items.get(position)).getTitle())));
            holder.nameView.setText(((ContactPerson) items.get(position)).getName());
            // A new listener is set on every bind because a recycled view may have belonged to a
            // different position.
            convertView.setOnClickListener(new ContactClickListener(this, position));
        }
        return convertView;
    }

    /**
     * Returns a fixed placeholder string when the title is empty or null, so the job line always
     * has some text.
     */
    private String titleOrPlaceholder(String s){
        if(TextUtil.isEmptyOrNull(s)){
            return  "\u05b0\u03bb";
        }else{
            return s;
        }
    }
}
