/*
 * Hosts one ContactSyncAdapter shared through a static field, created lazily the first time it is
 * needed, and hands its binder to the sync framework on bind.
 */
package com.beltarel.base.auth.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {

    /**
     * Being static, the adapter is shared by every instance of this service in the process.
     */
    private static ContactSyncAdapter syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return getSyncAdapter().getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getSyncAdapter();
    }

    private ContactSyncAdapter getSyncAdapter() {
        // Initializing instances
        if (syncAdapter == null) {
            syncAdapter = new ContactSyncAdapter(this);
        }
        return syncAdapter;
    }
}
