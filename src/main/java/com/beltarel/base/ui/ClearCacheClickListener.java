package com.beltarel.base.ui;

import android.content.DialogInterface;

import com.beltarel.base.util.ConsoleLogger;

/**
 * Dialog button handler; whichever button is pressed, it only writes a log line.
 */
class ClearCacheClickListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    ClearCacheClickListener( final SettingsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which ) {
        ConsoleLogger.logString( "SettingsActivity", "clear cache" );
    }
}
