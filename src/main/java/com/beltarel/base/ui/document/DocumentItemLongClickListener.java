/*
 * Long-press handler that enters selection mode when it is not already active and toggles the
 * pressed row.
 */
package com.beltarel.base.ui.document;

import android.view.View;
import android.widget.AdapterView;

class DocumentItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final DocumentFragment fragment;

	DocumentItemLongClickListener(DocumentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// start selection
		if (fragment.actionMode == null) {
			// Selection mode starts only once; further long presses while selecting just toggle
			// rows.
			fragment.startSelectionMode(new DocumentFragment.ActionModeCallback(fragment));
		}

		// place tick
		fragment.setItemSelected(position, !fragment.adapter.isSelected(position));

		// Returning true consumes the long press so the plain item click does not also fire.
		return true;
	}

}
