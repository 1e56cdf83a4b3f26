/*
 * Clickable text span that calls LeadEditActivity.launchAction with the argument 1 and the tapped
 * view's context.
 */
package com.beltarel.base.ui.widget.span;

import android.text.style.ClickableSpan;
import android.view.View;

import com.beltarel.base.ui.leads.LeadEditActivity;

public class AddLeadSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        LeadEditActivity.launchAction(widget.getContext(), 1);
    }
}
