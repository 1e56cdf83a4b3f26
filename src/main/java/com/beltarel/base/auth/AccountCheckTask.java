package com.beltarel.base.auth;

import android.content.Context;
import android.os.AsyncTask;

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
     * Hook for subclasses; the base version does nothing beyond AsyncTask's default.
     */
    protected void handleResult(Boolean result) {
        super.onPostExecute(result);
    }
}
