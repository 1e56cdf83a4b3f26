/*
 * Clickable text span that opens ContactEditActivity with the argument 1 from the tapped view's
 * context.
 */
package com.beltarel.base.ui.widget.span;

import android.text.style.ClickableSpan;
import android.view.View;

import com.beltarel.base.ui.contacts.ContactEditActivity;

public class AddContactSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        ContactEditActivity.start(widget.getContext(), 1);
    }

}
