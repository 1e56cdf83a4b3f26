/*
 * Decides off the main thread whether the contact import should be offered, then starts the dialog
 * activity on the main thread if so.
 */
package com.beltarel.base.auth;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.beltarel.base.auth.sync.conatctsync.ContactSyncDialogActivity;
import com.beltarel.base.util.device.AppPreferences;

class AccountCheckTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;

    public AccountCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        return checkNoAccounts(params);
    }

    protected Boolean checkNoAccounts(Void... params) {
        // true while no contact sync time has been stored yet
        if (AppPreferences.getContactSyncTime() > 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    /**
     * Offers the contact import (ContactSyncDialogActivity) while it has never been answered.
     */
    protected void handleResult(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may come from a broadcast
            // receiver and not from an Activity.
            context.startActivity(new Intent(context, ContactSyncDialogActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
