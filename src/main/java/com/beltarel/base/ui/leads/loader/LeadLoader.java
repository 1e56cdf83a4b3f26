/*
 * Loads one lead by id in the background, then loads its contact base with a second query and
 * attaches it. The result is null when no lead row matches or reading fails.
 */
package com.beltarel.base.ui.leads.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.provider.tables.LeadTable;

public class LeadLoader extends AsyncTaskLoader{

	private int leadId;
	
	public LeadLoader(Context context, int leadId) {
		super(context);
		this.leadId = leadId;
	}

	@Override
	public Object loadInBackground() {
		return loadLead();
	}
	
	
	@Override
	protected void onStartLoading() {
		forceLoad();
	}
	
	@Override
	protected void onStopLoading() {
		// Stopping cancels a load in progress; starting always reloads.
		cancelLoad();
	}
	
	public Lead loadLead() {
		Lead record = null;
		// Only the first matching row is read, through LeadTable.readEntity.
		Cursor cursor = getContext().getContentResolver().query(LeadTable.CONTENT_URI, null, "id="+leadId, null, null);
		
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					Lead lead = LeadTable.INSTANCE.readEntity(cursor);
					lead.setBase(loadContactBase(lead.getBaseId()));
					record = lead;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return record;
	}
	
	
	private ContactBase loadContactBase(int contactBaseId) {
		
		ContactBase record = null;
		// A base id of 0 means no contact base, so no query runs and the lead's base stays null.
		if (contactBaseId != 0) {
			Cursor cursor = getContext().getContentResolver().query(ContactBaseTable.contentUri, null, 
					"id="+contactBaseId, null, null);
			
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						record = ContactBaseTable.INSTANCE.readRow(cursor);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			}
		}
		return record;
	}
	
}
