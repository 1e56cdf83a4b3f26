// Stand-in for the Baidu voice-recognition SDK's dialog
// (com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog), which no registry serves. There is no
// speech service: the dialog takes the text typed into it and, on "Done", hands it to the
// DialogRecognitionListener under "results_recognition", then closes.
package com.baidu.voicerecognition.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BaiduASRDigitalDialog extends Dialog {

	private final EditText input;
	private DialogRecognitionListener listener;

	public BaiduASRDigitalDialog(Context context, Bundle params) {
		super(context);
		setTitle("Speak or type");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		input = new EditText(context);
		input.setHint("Text");
		layout.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button done = new Button(context);
		done.setText("Done");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deliver();
				dismiss();
			}
		});
		buttons.addView(cancel);
		buttons.addView(done);
		layout.addView(buttons);
		setContentView(layout);
	}

	public void setDialogRecognitionListener(DialogRecognitionListener listener) {
		this.listener = listener;
	}

	/** The text field the recognised text is taken from. */
	public EditText getInput() {
		return input;
	}

	private void deliver() {
		String text = input.getText().toString();
		if (listener != null && text.length() > 0) {
			ArrayList<String> results = new ArrayList<String>();
			results.add(text);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList(DialogRecognitionListener.RESULTS_RECOGNITION, results);
			listener.onResults(bundle);
		}
	}
}
