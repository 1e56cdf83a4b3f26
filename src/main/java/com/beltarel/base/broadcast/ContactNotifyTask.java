/*
 * This background task checks every contact person and contact company whose delete_flag is 0,
 * joined with its contact_base schedule columns. For each row it decides whether today is a
 * reminder day for a weekly, monthly or quarterly period. For each match it posts a notification
 * that opens ContactDetailActivity for that contact. The two table scans run one after the other
 * in doInBackground. Notification ids come from the shared counter AndroidUtils.notificationId.
 */
package com.beltarel.base.broadcast;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.beltarel.base.R;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.provider.tables.ContactCompanyTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.ui.contacts.ContactDetailActivity;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.Calendar;

final class ContactNotifyTask extends AsyncTask<Void, Void, Void> {

	final NotifyEventReceiver receiver;
	
	private Context context;

	public ContactNotifyTask(NotifyEventReceiver receiver,Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The "contact_base" path segment selects the joined view, which is why the query columns
		// are qualified with table names.
		notifyUpcomingContacts(Uri.withAppendedPath(ContactPersonTable.CONTENT_URI, "contact_base"),
				NotifyEventReceiver.PERSON_COLUMNS, "contact_person");
		notifyUpcomingContacts(Uri.withAppendedPath(ContactCompanyTable.contentUri, "contact_base"),
				NotifyEventReceiver.COMPANY_COLUMNS, "contact_company");
		return null;
	}

	@SuppressLint("NewApi")
	private void notifyUpcomingContacts(Uri uri, String[] COMPANY_COLUMNS2,
			String tableName) {
		Cursor cursor = null; 
		try {
			// The selection becomes, for example, "contact_person.delete_flag=0". The columns
			// follow the order of NotifyEventReceiver: 0 is the id, 1 is the name and 2 is the
			// period time.
			cursor = context.getContentResolver().query(uri, COMPANY_COLUMNS2, new StringBuilder(tableName).append(".").append("delete_flag")
					.append("=0").toString(), null, null);
			
			// An empty result makes moveToFirst return false, so no row is examined and no
			// notification is posted.
			if (cursor != null && cursor.moveToFirst()) {
				
				boolean boo = false;
				Calendar periodStart = Calendar.getInstance();
				Calendar periodEnd = Calendar.getInstance();
				Calendar current = Calendar.getInstance();
				do {
					ConsoleLogger.logString("NotifyEventReceiver", new StringBuilder(tableName).append(" :").append(cursor.getString(1)).append("  time:").append(cursor.getLong(2)).toString());
					 
					// The flag is reset on each row so that a match from the previous row does not
					// carry over.
					boo = false;
					// A period_time of 0 means no reminder, and the row is skipped. The monthly and
					// quarterly values are negative (int-overflowed), so only 0 is skipped.
					long time = cursor.getLong(cursor.getColumnIndexOrThrow("period_time"));
					if(time!=0){
						
						periodStart.setTimeInMillis(cursor.getLong(cursor.getColumnIndexOrThrow("period_start")));
						// The start is moved back to midnight and the end forward to 23:59:59.999,
						// so the whole of both boundary days counts as inside the period.
						periodStart.set(Calendar.HOUR_OF_DAY,0);
						periodStart.set(Calendar.MINUTE,0);
						periodStart.set(Calendar.SECOND,0);
						periodStart.set(Calendar.MILLISECOND,0);
			
						
						periodEnd.setTimeInMillis(cursor.getLong(cursor.getColumnIndexOrThrow("period_end")));
						periodEnd.set(Calendar.HOUR_OF_DAY,23);
						periodEnd.set(Calendar.MINUTE,59);
						periodEnd.set(Calendar.SECOND,59);
						periodEnd.set(Calendar.MILLISECOND,999);
						
						
						// A row is active only when start <= now < end, both measured against the
						// current wall-clock time.
						if(periodEnd.getTimeInMillis()>System.currentTimeMillis() && periodStart.getTimeInMillis() <= System.currentTimeMillis()){
							
						// weekly
						    if(604800000 == time){
						    	int ds = periodStart.get(Calendar.DAY_OF_WEEK);
						    	if(ds==current.get(Calendar.DAY_OF_WEEK)){
						    		ConsoleLogger.logString("NotifyEventReceiver", "week------>");
						    		boo = true;
						    	}
						    }else if(-1702967296L==time){ 				// monthly
								int ds = periodStart.get(Calendar.DAY_OF_MONTH);
								int cs = current.get(Calendar.DAY_OF_MONTH);
								if(ds==cs){
									boo = true;
								}else{
									// For a short month, a start day past the month's end falls on
									// the last day. For example, with a start on the 31st and a
									// current date of April 30, 30 < 31 and 30 is April's maximum,
									// so the reminder fires.
									if(cs<ds){
										int monthDay = current.getActualMaximum(Calendar.DAY_OF_MONTH);
										if(cs == monthDay){
											boo = true;
										}
									}
								}
						    }else if(-813934592L == time){ 		// quarterly
						    	
						    	int month = periodStart.get(Calendar.MONTH);
						    	int cs = current.get(Calendar.MONTH);
						    	// The month difference must be a multiple of 3, and the +12 keeps
						    	// it non-negative. For example, with a start in November (10) and
						    	// a current month of February (1), 1+12-10 = 3, which matches. The
						    	// day-of-month rule below is the same as the monthly one.
						    	if((cs+12-month)%3==0){
						    		int ds = periodStart.get(Calendar.DAY_OF_MONTH);
									int ms = current.get(Calendar.DAY_OF_MONTH);
									if(ds == ms){
										boo = true;
									}else{
										if(ms<ds){
											int monthDay = current.getActualMaximum(Calendar.DAY_OF_MONTH);
											   if(ms == monthDay){
												   boo = true;
											   }
										}
									}
						    	}
						    }
						}
					}
					
					if(boo){
						Intent notifyIntent = new Intent(context, ContactDetailActivity.class);
						
						ContactItemEntity entity = new ContactItemEntity();
						// The table name decides whether ContactDetailActivity treats the entity
						// as a person or as a company.
						if(tableName.equals("contact_person")){
							entity.setPerson(true);
						}else{
							entity.setPerson(false);
						}
						
						entity.setId(cursor.getInt(0));
						entity.setFullName(cursor.getString(1));
						notifyIntent.putExtra("entityId", entity);
						
						// The request code equals the id that is about to be assigned below, so
						// each pending intent keeps its own extras.
						PendingIntent intent = PendingIntent.getActivity(context, AndroidUtils.notificationId + 1, notifyIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
						
						Notification notification = new Notification.Builder(context)
				     		.setContentTitle(context.getString(R.string.app_name))
				     		.setContentText(cursor.getString(1))
				     		.setSmallIcon(R.drawable.ic_launcher)
				    		.setContentIntent(intent)
				    		.build();
						
						// The shared counter gives each notification its own id (also its intent's
						// request code), so later ones do not replace earlier ones. The counter starts
						// again in a new process, so the intent's extras are updated to this contact.
						AndroidUtils.notificationId = AndroidUtils.notificationId + 1;
			    		notificationManager.notify(AndroidUtils.notificationId, notification);
			    		
					
					}
					
					
				} while (cursor.moveToNext());
				
			}
		} catch (Exception e) { 
		}  finally{
			// The cursor is closed on every exit path, including after an exception.
			if (cursor != null)
				cursor.close();
		}
	}

}
