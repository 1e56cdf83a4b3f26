/*
 * Clickable text span that captures a DocumentFragment's activity, an id and a type when it is
 * built, and on click passes all three to DocumentFragment.pickDocument.
 */
package com.beltarel.base.ui.widget.span;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.beltarel.base.ui.document.DocumentFragment;
import com.beltarel.base.util.ConsoleLogger;

public class AddDocumentSpan extends ClickableSpan {
    private Activity activity;
    private Integer firstId;
    private Integer secondId;

    public AddDocumentSpan(DocumentFragment fragment, Integer id, Integer type) {
        ConsoleLogger.logString("AddDocumentSpan", "add span" + activity);
        // The activity is read once here, so the span keeps whatever activity the fragment had at
        // construction.
        this.activity = fragment.getSherlockActivity();
        this.firstId = id;
        this.secondId = type;
    }

    @Override
    public void onClick(View widget) {
        DocumentFragment.pickDocument(firstId, secondId, activity);
    }

}
