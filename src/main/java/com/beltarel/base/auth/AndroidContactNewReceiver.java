/*
 * Each received broadcast starts a fresh AccountCheckTask, which may offer the contact import.
 */
package com.beltarel.base.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AndroidContactNewReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new AccountCheckTask(context).execute();
    }
}
