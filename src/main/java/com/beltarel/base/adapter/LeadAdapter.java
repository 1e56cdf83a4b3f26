/*
 * Renders a list of Lead entities in which rows with id zero act as non-clickable section headers.
 * Other rows show the lead's full name plus an optional title and company line, and a blank footer
 * comes last. No view recycling is done: every call inflates a fresh view, so no visibility or
 * padding state carries over between rows.
 */
package com.beltarel.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.util.TextUtil;

public class LeadAdapter extends EntityListAdapter {

    private LayoutInflater inflater2;

    public LeadAdapter(LayoutInflater layoutInflater) {
        inflater2 = layoutInflater;
    }

    @Override
    public boolean isEnabled(int position) {
        return position == getCount() - 1 ? false : (((Lead) items
                .get(position)).getId() != 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        if (position == getCount() - 1)
            itemView = new View(inflater2.getContext());
        else {
            Lead lead = (Lead) items.get(position);
            // Disabled rows use the header layout, whose root is cast directly to a TextView and
            // filled with the lead's full name.
            if (!isEnabled(position)) {
                itemView = inflater2.inflate(R.layout.expand_list_farther,null);
                // Only the first header gets this 15 px top padding; other headers keep the
                // layout's own padding.
                if(position == 0){
                    itemView.setPadding(15,15,0,3);
                }
                ((TextView) itemView).setText(lead.getFullName());
            } else {
                itemView = inflater2.inflate(R.layout.item_lead, null);
                ((TextView) itemView.findViewById(R.id.item_lead_name)).setText(lead.getFullName());
                boolean isExistCompany = !TextUtil.isEmptyOrNull(lead.getCompanyName());
                boolean isExistTitle = !TextUtil.isEmptyOrNull(lead.getTitle());
                // The company line is shown only when at least one of title or company has text.
                // TextUtil.joinWithPrefix gets both values and the two presence flags to build it.
                if (isExistCompany || isExistTitle) {
                    TextView companyTv = (TextView) itemView.findViewById(R.id.item_lead_company_name);
                    companyTv.setVisibility(View.VISIBLE);
                    companyTv.setText(TextUtil.joinWithPrefix(lead.getTitle(), lead.getCompanyName(),isExistCompany,isExistTitle));
                }
            }
        }
        return itemView;
    }
}
