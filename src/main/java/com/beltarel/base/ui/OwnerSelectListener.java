/*
 * Sets or clears the list fragment's "owner" filter from a user picked in a dialog.
 */
package com.beltarel.base.ui;

import android.content.DialogInterface;

import com.beltarel.base.entity.User;
import com.beltarel.base.util.EntityCache;

import java.util.List;

class OwnerSelectListener implements DialogInterface.OnClickListener {
    final BaseMenuListFragment fragment;

    OwnerSelectListener(BaseMenuListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            this.fragment.filters.remove("owner");
        } else {
            List<User> users = EntityCache.loadUsers(this.fragment.getActivity());
            // Index 0 is the clear entry, so users are offset by one: which 3 stores the id of
            // users.get(2). The list is reloaded from EntityCache on each pick and must be in the
            // same order as the dialog rows.
            this.fragment.filters.put("owner", users.get(which - 1).getId());
        }
    }
}
