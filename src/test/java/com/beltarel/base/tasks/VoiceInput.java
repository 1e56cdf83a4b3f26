/*
 * Answers the dialog Robolectric shows last as a Baidu voice-recognition dialog: it writes the
 * text into the dialog's input field, searches the dialog's view tree for the button labelled
 * "Done", clicks it, then calls Screens.idle(100) so the app can handle the result.
 */
package com.beltarel.base.tasks;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.beltarel.base.Screens;

import org.robolectric.shadows.ShadowDialog;

/** Answers the shown voice dialog the way a recogniser would: with the given text, then "Done". */
final class VoiceInput {
    private VoiceInput() {
    }

    static void say(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cast throws ClassCastException if the latest dialog is any other kind.
        BaiduASRDigitalDialog voice = (BaiduASRDigitalDialog) dialog;
        voice.getInput().setText(text);
        // If no "Done" button exists, find returns null and performClick throws
        // NullPointerException.
        find(voice.getWindow().getDecorView(), "Done").performClick();
        Screens.idle(100);
    }

    /**
     * Searches depth first, visiting children in index order, and returns the first Button whose
     * text equals label exactly, or null.
     */
    private static Button find(android.view.View view, String label) {
        // contentEquals compares against any CharSequence, so styled button text still matches.
        if (view instanceof Button && label.contentEquals(((TextView) view).getText())) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
