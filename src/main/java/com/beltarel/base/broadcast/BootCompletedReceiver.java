/*
 * On any broadcast it receives, this receiver schedules a daily repeating alarm that broadcasts
 * the action "notifyEvent" and wakes the device. The first alarm fires at 09:00 on the following
 * day. Any alarm already registered with the same PendingIntent is cancelled first.
 */
package com.beltarel.base.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltarel.base.util.ConsoleLogger;

import java.util.Calendar;

public class BootCompletedReceiver  extends BroadcastReceiver{  
	 
    @Override  
    public void onReceive(Context context, Intent intent) {  
      ConsoleLogger.logString("BootCompletedReceiver", " \ufffd\u0575\ufffd bootComplete Receiver action:" + intent.getAction());
    
    		Intent notifyIntent = new Intent();
    		notifyIntent.setAction("notifyEvent");
    		// Request code 0 and flags 0 give the same PendingIntent identity on every call, so
    		// the cancel below matches an alarm set on an earlier run.
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
    		0, notifyIntent,0);
    		 
    		// first run tomorrow at 09:00
    		Calendar calendar = Calendar.getInstance();
    		calendar.set(Calendar.HOUR_OF_DAY,9);
    		calendar.set(Calendar.MINUTE,0);
    		calendar.set(Calendar.SECOND,0);
    		calendar.set(Calendar.MILLISECOND,0);
    		// The day is added after the time is set to 09:00, so the first trigger is always
    		// tomorrow, even when the broadcast arrives before 09:00 today.
    		calendar.add(Calendar.DATE,1);
    		 
    		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    		 try{
    			 am.cancel(pendingIntent);
    		 }catch(Exception e){
    			 e.printStackTrace();
    		 }
    		
    		
    		ConsoleLogger.logString("BootCompletedReceiver", " \u05e2\ufffd\u1d7dalarm-----------------------------------------------------------------------------------");
    		// The interval is 24*60*60*1000 = 86,400,000 ms, which is one day.
    		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
    		24*60*60*1000,pendingIntent);
       
    }  
}
