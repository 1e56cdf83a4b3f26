package com.beltarel.base.ui;

import android.content.DialogInterface;

import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.FileUtils;

import java.io.File;

/**
 * Positive button of the clear-cache dialog: deletes the downloaded document files. The
 * attachment rows stay, so each document can be downloaded again.
 */
class ClearCacheClickListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    ClearCacheClickListener( final SettingsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which ) {
        ConsoleLogger.logString( "SettingsActivity", "clear cache" );
        // 删除已下载的文档
        FileUtils.deleteRecursively( new File( FileUtils.getDirectory( 21 ) ) );
    }
}
