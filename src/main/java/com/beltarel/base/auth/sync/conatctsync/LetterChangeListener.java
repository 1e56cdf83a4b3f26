/*
 * Moves the list to the first contact for the letter the side bar reports.
 */
package com.beltarel.base.auth.sync.conatctsync;

import com.beltarel.base.util.ResultCallback;

class LetterChangeListener implements ResultCallback {
	final AndroidContactChooseBasicActivity activity;

	@Override
	public void onResult(String arg0) {
		// 根据当前的字母获取当前位置
		if (activity.adapter.findPositionByLetter(arg0) >= 0) {

			// The adapter position is shifted by the header count; with one search header, adapter
			// position 5 becomes list position 6. A negative position means no match, and the list
			// does not move.
			activity.listView
					.setSelection(activity.adapter
							.findPositionByLetter(arg0)
							+ activity.listView
									.getHeaderViewsCount());

		}
	}

	LetterChangeListener(
			AndroidContactChooseBasicActivity activity) {
		super();
		this.activity = activity;
	}
}
