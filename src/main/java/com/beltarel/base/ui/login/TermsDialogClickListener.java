/*
 * Handles the positive button of the terms dialog. If the checkbox is ticked it records agreement
 * on the register activity and closes the dialog; otherwise it keeps the dialog open and shows a
 * hint toast.
 */
package com.beltarel.base.ui.login;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Toast;

import com.beltarel.base.R;

import java.lang.reflect.Field;

class TermsDialogClickListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;
	TermsDialogClickListener(RegisterActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.termsCheckBox=checkBox;
	}
	private final CheckBox termsCheckBox;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			if(termsCheckBox.isChecked()) {
				activity.agreedToTerms = true;
				// 处理后关闭对话框
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
				dialog.dismiss();
			} else {
				// 点击后不关闭对话框
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, false);
				Toast.makeText(activity.context, activity.getString(R.string.agree_to_terms_tip), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

		}
	}
}
