/*
 * Handles taps on the call-or-text dialog built by ContactIntents.showContactChoice, turning the
 * tapped row into a phone call or an SMS intent.
 */
package com.beltarel.base.util;

import android.app.Activity;
import android.content.DialogInterface;

class ContactChoiceListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String phone;

    ContactChoiceListener(String phone, Activity activity) {
        this.phone = phone;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Row 0 is the call entry and any other index sends an SMS, which matches the two-item
        // order in showContactChoice.
        if (which == 0) {
            ContactIntents.callPhone(phone, activity);
        } else {
            ContactIntents.sendSms(phone, activity);
        }
        dialog.dismiss();
    }
}
