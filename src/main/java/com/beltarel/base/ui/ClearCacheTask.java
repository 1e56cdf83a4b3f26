/*
 * Wipes the signed-in user's local data on a background thread, then sends the user to login on
 * the main thread. clearAppData removes every account through AccountUtil, clears the user and
 * settings preferences, issues one provider delete on the "all" path of the delete URI, and
 * recursively deletes the directory FileUtils.getDirectory returns for 21. navigateToLogin then
 * closes the activity's progress dialog and starts LoginActivity as the root of a fresh task.
 */
package com.beltarel.base.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.beltarel.base.provider.ProviderRegistry;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.base.util.AccountUtil;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.base.util.device.FileUtils;

import java.io.File;

class ClearCacheTask extends AsyncTask<Object, Void, Boolean> {

    final SettingsActivity activity;

    ClearCacheTask( final SettingsActivity activity ) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground( final Object... args ) {
        return clearAppData( args );
    }

    @Override
    protected void onPostExecute( final Boolean result ) {
        navigateToLogin( result );
    }

    /**
     * Steps run in order: accounts, preferences, provider rows, then files. Any arguments passed
     * to execute are ignored.
     */
    protected Boolean clearAppData( final Object... args ) {
        AccountUtil.removeAllAccounts( activity );
        AppPreferences.clearUser();
        AppPreferences.setAccountDeleteData( false );
        SettingsActivity.clearPreferences();
        ContentResolver resolver = activity
                .getContentResolver();
        // The provider receives the delete URI with the "all" segment appended, and no selection
        // or selection arguments.
        resolver.delete(
                Uri.withAppendedPath( ProviderRegistry.TABLE_DELETE_URI,
                        "all" ), null, null );
        // 删除应用 文件
        String dir = FileUtils.getDirectory( 21 );
        File file = new File( dir );
        FileUtils.deleteRecursively( file );
        return null;
    }

    protected void navigateToLogin( final Boolean result ) {
        // Runs on the main thread once the wipe has finished, and needs the activity's
        // progressDialog to be non-null.
        activity.progressDialog.dismiss();
        Intent intent = new Intent( activity,
                LoginActivity.class );
        // NEW_TASK together with CLEAR_TASK discards the current task, including SettingsActivity,
        // so Back from the login screen cannot return to the cleared screens.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        activity.startActivity( intent );
        super.onPostExecute( result );
    }
}
