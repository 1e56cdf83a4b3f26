/*
 * Runnable that logs an entry under the HomeActivity tag and then starts SuperPahoService with the
 * home activity as context.
 */
package com.beltarel.base.ui;

import com.beltarel.base.push.SuperPahoService;
import com.beltarel.base.util.DebugLog;

class HomeStartPushTask implements Runnable {

    final HomeActivity activity;

    HomeStartPushTask( final HomeActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DebugLog.logError( "HomeActivity", "HomeActivity" );
        SuperPahoService.start( activity );
    }
}
