/*
 * Click listener that starts EditActivity from the stored context and passes the FluEditText's
 * view id in the "edit_id" extra.
 */
package com.beltarel.base.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class EditLaunchListener implements View.OnClickListener
{

	final FluEditText editText;

	private final Context context;

	EditLaunchListener(FluEditText editText, Context context)
	{
		this.editText = editText;
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(context, EditActivity.class);
		// The id is read at click time, not when the listener is built, so it reflects any id set
		// on the field later.
		intent.putExtra("edit_id", editText.getId());
		context.startActivity(intent);
	}

}
