/*
 * Supplies the left menu's rows to a list view, setting each row's icon, label, divider and
 * selection mark from its position alone. The fragment provides the inflater and currentPos, the
 * selected row. Because the mark is only set in getView, a change to currentPos shows up only
 * after the rows are drawn again.
 */
package com.beltarel.base.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltarel.base.R;

/**
 * Fixed six-row left menu: 0 dashboard, 1 contacts, 2 deals, 3 tasks, 4 add new, 5 reports.
 */
class LeftMenuAdapter extends BaseAdapter {
    final BaseLeftMenuFragment fragment;

    LeftMenuAdapter(BaseLeftMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getView. A row past 5 would keep the icon and text
        // of a recycled view.
        return 6;
    }

    @Override
    public Object getItem(int i) {
        // The position serves as both item and id, since the rows have no backing data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflates a view only when none is recycled. Every property below is then set on each
            // call, because a recycled row still carries another position's icon, text and
            // visibility.
            view = this.fragment.inflater.inflate(R.layout.listitem_left_menu, null, true);
        }

        ImageView icon = (ImageView) view.findViewById(R.id.base_left_menu_listitem_image);

        TextView label = (TextView) view.findViewById(R.id.base_left_menu_listitem_text);

        TextView checkable = (TextView) view.findViewById(R.id.checkable);
        // The splitter view is shown only on row 4, the add-new entry, separating it from the rows
        // above.
        View splitter = view.findViewById(R.id.menu_left_top);

        if (i == 4) {
            splitter.setVisibility(View.VISIBLE);
        } else {
            splitter.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift when
        // the selection moves.
        if (this.fragment.currentPos == i) {

            checkable.setVisibility(View.VISIBLE);

        } else {
            checkable.setVisibility(View.INVISIBLE);
        }
        switch (i) {
            case 0:

                icon.setImageResource(R.drawable.main_dashboard);
                label.setText(R.string.main_left_menu_dashbord);
                break;
            case 1:

                icon.setImageResource(R.drawable.main_contacts);
                label.setText(R.string.main_left_menu_contacts);
                break;
            case 2:

                icon.setImageResource(R.drawable.main_deals);
                label.setText(R.string.main_left_menu_deals);
                break;
            case 3:
                icon.setImageResource(R.drawable.main_tasks);
                label.setText(R.string.main_left_menu_tasks);
                break;
            case 4:
                icon.setImageResource(R.drawable.main_add);
                label.setText(R.string.main_left_menu_add_new);
                break;
            case 5:
                icon.setImageResource(R.drawable.main_reports);
                label.setText(R.string.main_left_menu_reports);
                break;
        }

        return view;
    }
}
