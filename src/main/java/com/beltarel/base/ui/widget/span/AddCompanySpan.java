/*
 * Clickable text span that logs the click, then opens ContactEditActivity with the argument 2 from
 * the tapped view's context.
 */
package com.beltarel.base.ui.widget.span;

import android.text.style.ClickableSpan;
import android.view.View;

import com.beltarel.base.ui.contacts.ContactEditActivity;
import com.beltarel.base.util.ConsoleLogger;

public class AddCompanySpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        ConsoleLogger.logString("AddCompanySpan", "add company Span");
        ContactEditActivity.start(widget.getContext(), 2);
    }

}
