/*
 * This receiver handles the scheduled "notifyEvent" alarm by starting a ContactNotifyTask, which
 * scans contacts off the main thread.
 */
package com.beltarel.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltarel.base.util.ConsoleLogger;

public class NotifyEventReceiver extends BroadcastReceiver {
	
	/**
	 * The order of the columns matters: ContactNotifyTask reads index 0 as the id, 1 as the
	 * display name and 2 for logging. The schedule columns are looked up by name.
	 */
	static String[] COMPANY_COLUMNS = new String[]{
		"contact_company.id", 
		"contact_company.company_name",
		"contact_base.period_time",
		"contact_base.period_start",
		"contact_base.period_end"};
	
	static String[] PERSON_COLUMNS  = new String[]{
		"contact_person.id", 
		"contact_person.full_name",
		"contact_base.period_time",
		"contact_base.period_start",
		"contact_base.period_end"};
	@Override
	public void onReceive(Context context, Intent intent) {
		ConsoleLogger.logString("NotifyEventReceiver", "NotifyEventReceiver:onReceiver()-----------------------------------------------------");
		new ContactNotifyTask(this,context).execute();
	}

}
