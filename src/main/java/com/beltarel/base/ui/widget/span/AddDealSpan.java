/*
 * Clickable text span that opens DealEditActivity. Inside a ContactDetailActivity it passes the
 * shown entity's id and full name, with 10 if the entity isPerson and 11 otherwise; from any other
 * activity it uses the plain start with argument 1.
 */
package com.beltarel.base.ui.widget.span;

import android.text.style.ClickableSpan;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.ui.contacts.ContactDetailActivity;
import com.beltarel.base.ui.deals.DealEditActivity;

public class AddDealSpan extends ClickableSpan {
    private SherlockFragmentActivity activity;

    public AddDealSpan(SherlockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        if (activity instanceof ContactDetailActivity) {
            ContactDetailActivity cda = (ContactDetailActivity) activity;
            // The cast requires getEntity to return a ContactItemEntity on this screen.
            ContactItemEntity entity = (ContactItemEntity) cda.getEntity();
            if (entity.isPerson()) {
                DealEditActivity.start(activity, entity.getId(), 10, entity.getFullName());
            } else {
                DealEditActivity.start(activity, entity.getId(), 11, entity.getFullName());
            }
        } else {
            DealEditActivity.start(widget.getContext(), 1);
        }
    }
}
