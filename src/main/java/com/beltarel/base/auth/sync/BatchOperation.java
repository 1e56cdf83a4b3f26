package com.beltarel.base.auth.sync;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.beltarel.base.ui.SettingsActivity;
import com.beltarel.base.util.ConsoleLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects content provider operations and applies them as one batch.
 */
public class BatchOperation {
    /**
     * Pending operations in insertion order. The list is emptied after every apply attempt,
     * whether it succeeds or fails.
     */
    private final ArrayList operations;
    private final ContentProviderClient provider;
    private final String tag = "BatchOperation";

    /**
     * Create a new batch operation using the content provider with the given authority.
     */
    public BatchOperation(Context context, String serverURL) {
        // serverURL is used as the provider authority. The client is held until release() and is
        // null when no provider matches.
        provider = context.getContentResolver().acquireContentProviderClient(serverURL);
        operations = new ArrayList();
    }

    /**
     * Return the number of operations in the current batch.
     */
    public int operationCount() {
        return operations.size();
    }

    /**
     * Return the content provider client.
     */
    public ContentProviderClient getProvider() {
        return provider;
    }

    /**
     * Add an operation to this batch.
     *
     * @param operation content provider operation
     */
    public void add(ContentProviderOperation operation) {
        operations.add(operation);
    }

    /**
     * Apply any pending operations immediately if contact integration is
     * enabled; otherwise discard them.
     */
    public List applyIfAllowed() {
        final List result = new ArrayList();
        // With integration off, queued operations are dropped without touching the provider, and
        // an empty list is returned.
        if (!SettingsActivity.isContactIntegrationEnabled()) {
            operations.clear();
            return result;
        }

        if (operations.size() != 0) {
            try {
                // Failures are only logged. The caller gets an empty list, and the queue is still
                // cleared, so failed operations are not retried.
                final ContentProviderResult[] results = provider.applyBatch(operations);
                if (results != null && results.length > 0) {
                    for (int i = 0; i < results.length; i++) {
                        // One entry per result, in operation order; the entry is null for results
                        // that carry no URI, such as updates and deletes.
                        result.add(results[i].uri);
                    }
                }
            } catch (OperationApplicationException e) {
                ConsoleLogger.logString(tag, "storing contact data failed:" + e);
            } catch (RemoteException e) {
                ConsoleLogger.logString(tag, "storing contact data failed:" + e);
            }
            operations.clear();
        }
        return result;
    }

    /**
     * Apply any pending operations immediately.
     */
    public List applyPending() {
        // Unlike applyIfAllowed, this applies operations regardless of the contact integration
        // setting.
        final List result = new ArrayList();
        if (operations.size() != 0) {
            try {
                final ContentProviderResult[] results = provider.applyBatch(operations);
                if (results != null && results.length > 0) {
                    for (int i = 0; i < results.length; i++) {
                        result.add(results[i].uri);
                    }
                }
            } catch (OperationApplicationException e) {
                ConsoleLogger.logString(tag, "storing contact data failed:" + e);
            } catch (RemoteException e) {
                ConsoleLogger.logString(tag, "storing contact data failed:" + e);
            }
            operations.clear();
        }
        return result;
    }

    public void release() {
        // Any exception from releasing is logged and swallowed, so this method never throws.
        try {
            if (provider != null) {
                provider.release();
            }
        } catch (Exception ex) {
            ConsoleLogger.logString(tag, "storing contact data failed:" + ex);
        }
    }
}
