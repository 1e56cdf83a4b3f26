/*
 * Binds ReportItem name/value pairs to report rows and treats position 0 as a header with its own
 * value color. Row views are reused through a ViewHolder stored in each row's tag. The value
 * text's layout color is saved once, so other rows can get it back after a reused view was colored
 * as the header.
 */
package com.beltarel.base.ui.reports.effeciency;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.List;

public class ReportItemAdapter extends BaseAdapter {
    protected LayoutInflater inflater;

    private List items;

    /**
     * Taken from the value TextView of the first inflated row; non-header rows restore it after a
     * reused view was recolored as the header.
     */
    private ColorStateList defaultValueColors;

    public ReportItemAdapter(LayoutInflater inflater, List items) {
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is inflated anew instead of being cast.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder(this);
            convertView = inflater.inflate(R.layout.vw_item_result, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.report_item_name);
            holder.valueView = (TextView) convertView.findViewById(R.id.report_item_value);
            if (defaultValueColors == null) {
                defaultValueColors = holder.valueView.getTextColors();
            }
            convertView.setTag(holder);
        }
        // Colors are set on every bind because recycled views keep earlier colors. Row 0, the
        // header, colors both texts, while other rows color the name and restore the value's
        // layout color.
        applyColors(holder, position);
        holder.nameView.setText(((ReportItem) items.get(position)).getName());
        holder.valueView.setText(((ReportItem) items.get(position)).getValue());

        return convertView;
    }

    private void applyColors(ViewHolder holder, int position) {
        if (position == 0) {
            holder.nameView.setTextColor(AndroidUtils.getColorByIndex(0));
            holder.valueView.setTextColor(AndroidUtils.getColorByIndex(0));
        } else {
            holder.nameView.setTextColor(AndroidUtils.getColorByIndex(0));
            holder.valueView.setTextColor(defaultValueColors);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable across reloads.
        return position;
    }
}
