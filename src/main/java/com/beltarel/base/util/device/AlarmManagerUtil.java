package com.beltarel.base.util.device;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.beltarel.base.ui.SettingsActivity;
import com.beltarel.base.ui.sync.UpdateReceiver;

/**
 * The periodic upload/sync alarm: one shot to UpdateReceiver after the sync interval from
 * SettingsActivity (minutes); the receiver schedules the next one itself. updateScheduled tells
 * whether that alarm is on.
 */
public class AlarmManagerUtil {
    public static boolean updateScheduled = false;

    private static PendingIntent getUpdateIntent(Context context) {
        Intent intent = new Intent(context, UpdateReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void scheduleUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerAt = System.currentTimeMillis() + SettingsActivity.getSyncTime() * 60L * 1000L;
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, getUpdateIntent(context));
        updateScheduled = true;
    }

    public static void cancelUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getUpdateIntent(context));
        updateScheduled = false;
    }
}
