package com.beltarel.base.ui.widget;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;

/**
 * Voice input screen for one field. It shows the recognition dialog; the recognised text is stored
 * with the field's id ("edit_id") by VoiceRecognitionListener, and closing the dialog finishes the
 * screen, so the calling screen picks the text up in onResume.
 */
public class EditActivity extends Activity
{

	int editId;

	private BaiduASRDigitalDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		editId = getIntent().getIntExtra("edit_id", 0);
		dialog = new BaiduASRDigitalDialog(this, getIntent().getExtras());
		dialog.setDialogRecognitionListener(new VoiceRecognitionListener(this));
		dialog.setOnDismissListener(new EditDismissListener(this));
		dialog.show();
	}

	@Override
	protected void onDestroy()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.setOnDismissListener(null);
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
