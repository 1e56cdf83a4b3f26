/*
 * Receives the recognition dialog's results and stores the first recognized string, along with the
 * EditActivity's edit id, in BaseApplication.
 */
package com.beltarel.base.ui.widget;

import android.os.Bundle;

import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.beltarel.base.BaseApplication;

import java.util.ArrayList;

class VoiceRecognitionListener implements DialogRecognitionListener
{

	final EditActivity activity;

	VoiceRecognitionListener(EditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResults(Bundle results)
	{
		ArrayList<String> rs = results != null ? results
				.getStringArrayList("results_recognition") : null;
		// A null bundle or an empty result list stores nothing.
		if (rs != null && rs.size() > 0)
		{
			BaseApplication.setEditId(activity.editId);
			BaseApplication.setEditContent(rs.get(0));
		}
	}

}
