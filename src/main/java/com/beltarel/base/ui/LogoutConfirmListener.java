/*
 * Runs when logout is confirmed. It cancels the scheduled update, marks the settings screen as
 * logged out, calls AppExitUtil's exit, and then starts the cache clear on the settings screen.
 */
package com.beltarel.base.ui;

import android.content.DialogInterface;

import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AlarmManagerUtil;
import com.beltarel.base.util.device.AppExitUtil;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingsActivity settingsActivity;

    LogoutConfirmListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }


    @Override
    public void onClick(DialogInterface dialog, int id) {
        ConsoleLogger.logString("SettingsActivity", "logout");

        AlarmManagerUtil.cancelUpdate(this.settingsActivity);

        // This flag is set before exit so that SettingsActivity.onDestroy skips its alarm
        // rescheduling.
        this.settingsActivity.loggedOut = true;
        
        AppExitUtil.getInstance().exit();

        this.settingsActivity.runCacheClear();
    }

}
