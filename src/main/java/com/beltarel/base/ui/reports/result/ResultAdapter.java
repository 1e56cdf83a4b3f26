/*
 * Supplies rows for the report list from a list shared with the fragment, reading each element as
 * a ReportResultItem. The stage name goes in the name text and the label in the value text. Row
 * views are inflated once and reused through a RowViewHolder kept in the view tag.
 */
package com.beltarel.base.ui.reports.result;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.List;

public class ResultAdapter extends BaseAdapter {

    private List items;
    protected LayoutInflater inflater;
    private ColorStateList defaultValueColors;

    public ResultAdapter(LayoutInflater inflater, List items) {
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RowViewHolder holder = null;

        // A recycled view with no holder tag is inflated anew.
        if (convertView == null || convertView.getTag() == null) {
            holder = new RowViewHolder(this);
            convertView = inflater.inflate(R.layout.vw_item_result, null);
            holder.nameView = (TextView)convertView.findViewById(R.id.report_item_name);
            holder.valueView = (TextView)convertView.findViewById(R.id.report_item_value);
            // The first value view's own colors are saved once, so non-header rows can restore
            // them after a reused view showed header colors.
            if (defaultValueColors == null) {
                defaultValueColors = holder.valueView.getTextColors();
            }

            convertView.setTag(holder);
        } else {
            holder = (RowViewHolder) convertView.getTag();
        }

        // Row 0 is the header and sets colors on both texts. Other rows set the name text and restore the value text's layout color.
        applyRowColors(holder, position);
        
        holder.nameView.setText(((ReportResultItem)items.get(position)).getStage().getName());
        holder.valueView.setText(((ReportResultItem)items.get(position)).getLabel());

        return convertView;

    }

    private void applyRowColors(RowViewHolder holder, int position) {
        // Both texts of the header row take getColorByIndex(0), while other rows take it only on
        // the name.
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
        // A null list counts as empty, so the list shows nothing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
