/*
 * Maps a dialog index to the fragment's "radius" filter. Index 0 removes it, and 1 to 6 store the
 * Integers 500, 1000, 2000, 5000, 10000 and 15000; any other index changes nothing. This is the
 * same key that LocationResultListener removes when no location is found.
 */
package com.beltarel.base.ui;

import android.content.DialogInterface;

class RadiusSelectListener implements DialogInterface.OnClickListener {
    final BaseMenuListFragment fragment;

    RadiusSelectListener(BaseMenuListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                this.fragment.filters.remove("radius");

                break;
            case 1:

                this.fragment.filters.put("radius", 500);
                break;
            case 2:

                this.fragment.filters.put("radius", 1000);
                break;
            case 3:

                this.fragment.filters.put("radius", 2000);
                break;
            case 4:

                this.fragment.filters.put("radius", 5000);
                break;
            case 5:

                this.fragment.filters.put("radius", 10000);
                break;
            case 6:

                this.fragment.filters.put("radius", 15000);
                break;
            default:
                break;
        }
    }
}
