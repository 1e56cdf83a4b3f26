/*
 * Click handler for the search header's voice button: it opens EditActivity with the search
 * field's view id under "edit_id", then empties the field. Emptying it fires FilterTextWatcher,
 * which refilters with "" and so shows every contact with a name again.
 */
package com.beltarel.base.auth.sync.conatctsync;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.beltarel.base.ui.widget.EditActivity;

class ClearClickListener implements View.OnClickListener {
	final AndroidContactChooseBasicActivity activity;
	private final EditText editText;

	ClearClickListener(
			AndroidContactChooseBasicActivity activity,
			EditText editText) {
		super();
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(activity,
				EditActivity.class);
		intent.putExtra("edit_id", editText.getId());
		activity.startActivity(intent);
		editText.setText("");
	}
}
