/*
 * Reads the counter as a long, with missing or empty data counting as 0. It then picks between the
 * full sync and the stale-contact cleanup in ContactSyncHelper. The counter goes up by one only
 * when the chosen step finishes without an exception. A failure is instead recorded as an I/O
 * error in SyncResult, so the next run takes the same branch again.
 */
package com.beltarel.base.auth.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Sync adapter that runs a full contact sync on the first run and a follow-up
 * sync afterwards; the run count is kept in the account's "marker" user data.
 */
public class ContactSyncAdapter extends AbstractThreadedSyncAdapter {
    private final AccountManager accountManager;
    public static final String MARKER_KEY = "marker";

    public ContactSyncAdapter(Context context) {
        // Passing true asks the framework to auto-initialize accounts that have not yet been
        // marked syncable.
        super(context, true);
        accountManager = AccountManager.get(context);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {

        long marker = getMarker(account);
        // first time sync
        if (marker == 0) {
            try {
                ContactSyncHelper.syncAllToContacts(getContext(), account);
                setMarker(account, marker + 1);
            } catch (Exception e) {
                e.printStackTrace();
                syncResult.stats.numIoExceptions++;
            }
        } else {
            try {
                ContactSyncHelper.removeStaleRawContacts(getContext(), account);
                // For example, a stored "3" is parsed as 3, so this branch runs and "4" is written
                // back.
                setMarker(account, marker + 1);
            } catch (Exception e) {
                e.printStackTrace();
                syncResult.stats.numIoExceptions++;
            }
        }
    }

    private long getMarker(Account account) {
        String markerStr = accountManager.getUserData(account, MARKER_KEY);
        if (!TextUtils.isEmpty(markerStr)) {
            return Long.parseLong(markerStr);
        } else {
            return 0;
        }
    }

    private void setMarker(Account account, long marker) {
        accountManager.setUserData(account, MARKER_KEY, Long.toString(marker));

    }

}
