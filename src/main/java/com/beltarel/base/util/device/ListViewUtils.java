/*
 * Measures each row the adapter builds, unconstrained, then sets the list's layout height to the
 * sum of the rows plus one divider between each pair of neighbouring rows.
 */
package com.beltarel.base.util.device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView placed inside a scroll view to the full height of its rows.
 */
public class ListViewUtils {

    public static void fitListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 50px with 2px dividers give 150 + 2 * 2 = 154. Math.max keeps an
        // empty adapter's height at 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
