// Stand-in for the Baidu voice-recognition SDK's dialog listener
// (com.baidu.voicerecognition.android.ui.DialogRecognitionListener), which no registry serves.
// Written from this project's callers.
package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

public interface DialogRecognitionListener {

	/** Bundle key of the recognised texts (an ArrayList of String, best first). */
	String RESULTS_RECOGNITION = "results_recognition";

	void onResults(Bundle results);
}
