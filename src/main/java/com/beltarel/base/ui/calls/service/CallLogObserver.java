package com.beltarel.base.ui.calls.service;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.util.Log;

import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.ui.SettingsActivity;
import com.beltarel.base.ui.calls.CallLogEditActivity;

/*
 * Content observer for the call logging DB and table
 */
class CallLogObserver extends ContentObserver {

	final GSMVoiceService service;

	public CallLogObserver(GSMVoiceService activity, Handler handler) {
		super(handler);
		this.service = activity;
	}

	/** When the call logging DB is modified check if we need to open the GUI */
	@Override
	public void onChange(boolean selfChange) {
		Cursor cur = null;
		// With logging disabled, changes are ignored without querying.
		if (!SettingsActivity.isCallLoggingEnabled()) {
			super.onChange(selfChange);
			return;
		}
		try {
			// Sorting by date descending with LIMIT 1 reads only the newest entry.
			cur = service.getContentResolver().query(
					CallLog.Calls.CONTENT_URI, GSMVoiceService.CALL_LOG_COLUMNS,
					null, null, CallLog.Calls.DATE + " DESC LIMIT 1");

			if (cur != null) {
				if (cur.moveToFirst()) {
					// Column 0 is DATE per CALL_LOG_COLUMNS, so this is the entry's timestamp, and
					// it is what lastCallId compares.
					long callID = cur.getLong(0);
					long length = cur.getLong(1);
					String phoneNumber = cur.getString(2);
					int type = cur.getInt(3);

					// Looked up before the type check below, because an unknown number means
					// nothing is logged.
					service.currentContact = service.contactLookup
							.findEntityByContact(phoneNumber);

					// Only log new calls to or from known contacts

					if (type < 3 && service.lastCallId != callID
							&& service.currentContact != null) {
						// Incoming entries with zero duration are not logged, and lastCallId is
						// left unchanged.
						if (type == 1 && length == 0) {
							super.onChange(selfChange);
							service.currentContact = null;
							return;
						}
						com.beltarel.base.entity.CallLog callLog = new com.beltarel.base.entity.CallLog();
						// The platform call log stores seconds; this converts to milliseconds, so
						// 75 becomes 75000.
						callLog.setDuration((int) (length * 1000));
						callLog.setCalledId(service.currentContact.getId());
						if (service.currentContact instanceof ContactPerson) {
							callLog.setCalledType(10);
						} else if (service.currentContact instanceof ContactCompany) {
							callLog.setCalledType(11);
						} else {
							callLog.setCalledType(13);
						}
						// Only types 1 and 2 reach here; in the platform call log, 1 is incoming
						// and 2 is outgoing.
						if (type == 1) {
							callLog.setIsInComing(1);
						} else if (type == 2) {
							callLog.setIsInComing(0);
						}
						callLog.setPhoneNum(phoneNumber);
						callLog.setSummary("");
						service.contactLookup.insertCallLog(callLog);
						// Recorded once stored, so later change notifications for the same entry
						// are skipped and a failed insert is tried again.
						service.lastCallId = callID;
						CallLogEditActivity.startEditor(service, callLog);
						service.currentContact = null;
					}
				}
			}
		} catch (Exception ex) {
			// Errors while handling the call log are reported to the log
			Log.e("CallLogObserver", "Failed to handle call log change", ex);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		super.onChange(selfChange);
	}

}
