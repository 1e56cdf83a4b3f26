/*
 * Reacts to account changes for the app's account type. If an account still exists, it resets the
 * sync marker. If none is left, it wipes all stored app data.
 */
package com.beltarel.base.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beltarel.base.R;
import com.beltarel.base.provider.ProviderRegistry;
import com.beltarel.base.ui.SettingsActivity;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AppPreferences;

public class AccountBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConsoleLogger.logString("AccountBroadcastReceiver", "Account Changed");
        AccountManager accountManager = AccountManager.get(context);
        Account accounts[] = accountManager.getAccountsByType(context.getString(R.string.ACCOUNT_TYPE));
        if (accounts.length > 0) {
            ConsoleLogger.logString("AccountBroadcastReceiver", "maybe add");
            // Writing "0" to the first account's "marker" makes ContactSyncAdapter treat its next
            // run as a first-time full sync.
            accountManager.setUserData(accountManager.getAccountsByType(context.getString(R.string.ACCOUNT_TYPE))[0], "marker", "0");
        } else {
            ConsoleLogger.logString("AccountBroadcastReceiver", "remove");
            // With no account left, both preference stores are cleared. A delete on the provider's
            // "all" path under TABLE_DELETE_URI then removes the stored tables.
            AppPreferences.clearAll();
            SettingsActivity.clearPreferences();
            context.getContentResolver().delete(Uri.withAppendedPath(ProviderRegistry.TABLE_DELETE_URI, "all"), null, null);
        }
    }
}
