/*
 * Applies a city picked in a dialog to the fragment's shared filters map under the key "city".
 */
package com.beltarel.base.ui;

import android.content.DialogInterface;

class CitySelectListener implements DialogInterface.OnClickListener {
    private final String[] cities;
    final BaseMenuListFragment fragment;

    CitySelectListener(BaseMenuListFragment fragment, String[] cities) {
        this.fragment = fragment;
        this.cities = cities;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 is the clear entry, while any other index reads the same array position, so
        // which 2 stores cities[2] and cities[0] is never stored.
        if (which == 0) {
            this.fragment.filters.remove("city");
        } else {
            this.fragment.filters.put("city", this.cities[which]);
        }
    }
}
