/*
 * Drives the contextual action bar of the call-log selection screen, reading the selection from
 * the fragment's adapter, which must be a DealSelectAdapter. Creating the mode adds a cancel item
 * and puts the selected count in the title. Cancel finishes the activity. When the mode is
 * destroyed, the selected ids and names go into an Intent, which is set as the OK result before
 * the activity finishes.
 */
package com.beltarel.base.ui.deals;

import android.app.Activity;
import android.content.Intent;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.R;
import com.beltarel.base.adapter.DealSelectAdapter;

final class CallLogChooseCallback implements ActionMode.Callback {
    final DealCallLogChooseFragment fragment;

    CallLogChooseCallback(DealCallLogChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(0, R.id.menu_cancel, 1, R.string.menu_cancel).setIcon(R.drawable.ic_action_cancel).setShowAsAction(1);
        // The title is the localized prefix followed directly by the count, with no separator
        // added here.
        mode.setTitle(this.fragment.getString(R.string.call_selected_title)
                + ((DealSelectAdapter) this.fragment.adapter).getSelectedCount());
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        this.fragment.getSherlockActivity().finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Intent intent = new Intent();
        intent.putExtra("ids", ((DealSelectAdapter) this.fragment.adapter).getSelectedIdsString());
        intent.putExtra("names", ((DealSelectAdapter) this.fragment.adapter).getSelectedNamesString());
        // The result is set before finish so that the calling activity receives the ids and names.
        this.fragment.getSherlockActivity().setResult(Activity.RESULT_OK, intent);
        this.fragment.getSherlockActivity().finish();
    }
}
