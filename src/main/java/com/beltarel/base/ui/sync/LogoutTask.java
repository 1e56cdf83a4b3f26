/*
 * Logs the user out on a background thread, then opens the login screen. The owning SyncLogin
 * supplies the Context for every step. doInBackground removes accounts, preferences, provider rows
 * and one local directory. Android then runs onPostExecute on the main thread, which starts
 * LoginActivity.
 */
package com.beltarel.base.ui.sync;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.beltarel.base.provider.ProviderRegistry;
import com.beltarel.base.ui.SettingsActivity;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.base.util.AccountUtil;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.base.util.device.FileUtils;

import java.io.File;

class LogoutTask extends AsyncTask {

    final SyncLogin owner;

    LogoutTask(SyncLogin syncLogin) {
        owner = syncLogin;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return clearLocalData(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        navigateToLogin((Boolean) result);
    }

    protected Boolean clearLocalData(Object... params) {
        AccountUtil.removeAllAccounts(owner.context);
        AppPreferences.clearUser();
        AppPreferences.setAccountDeleteData(false);
        SettingsActivity.clearPreferences();
        // Builds the delete URI with an "all" path segment, and this one delete call sends it to
        // the content provider.
        Uri removeAll = Uri.withAppendedPath(ProviderRegistry.TABLE_DELETE_URI, "all");
        owner.context.getContentResolver().delete(removeAll, null, null);
        File directory = new File(FileUtils.getDirectory(21));
        FileUtils.deleteRecursively(directory);
        return null;
    }

    protected void navigateToLogin(Boolean result) {
        Intent intent = new Intent(owner.context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the existing back stack, so Back from the login screen
        // cannot return to the logged-out user's screens. NEW_TASK is also needed when the owner's
        // Context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        owner.context.startActivity(intent);
        super.onPostExecute(result);
    }
}
