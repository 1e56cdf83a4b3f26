/*
 * Loads one deal by id in the background. It first finds the deal's main, undeleted contact
 * mapping, then queries the deal joined to that contact's table to fill in the contact name. The
 * result is null when there is no such mapping, no matching row, or a read error.
 */
package com.beltarel.base.ui.deals.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.logic.DealContactMapping;
import com.beltarel.base.provider.ContentDao;
import com.beltarel.base.provider.tables.DealContactMapTable;
import com.beltarel.base.provider.tables.DealTable;

public class DealLoader extends AsyncTaskLoader {
    /**
     * A copy of DealListLoader.PROJECTION, so writing index 1 here does not change the list
     * loader's column while it runs at the same time.
     */
    private static final String[] PROJECTION = DealListLoader.PROJECTION.clone();
    private int dealId;

    @Override
    public Object loadInBackground() {
        return loadDeal();
    }
    
    
    public DealLoader(Context context, int dealId) {
        super(context);
        this.dealId = dealId;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
            forceLoad();
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
    }
    
    public Deal loadDeal() {        
        Deal result = new Deal();        
        // Without a main mapping, no query is run and null is returned.
        result.setMainContactMap(loadMainContactMapping());
        if (result.getMainContactMap() != null) {
            int contactType = result.getMainContactMap().getContacType();            
            Uri uri;
            // A per-call copy, so the shared static array is never written.
            String[] PROJECTION = DealLoader.PROJECTION.clone();
            // Type 11 joins contact_company and reads company_name; any other type joins
            // contact_person and reads full_name.
            if (contactType == 11) {
                uri = Uri.withAppendedPath(DealTable.CONTENT_URI, "contact_company");
                PROJECTION[1] = "company_name";
            } else {
                uri = Uri.withAppendedPath(DealTable.CONTENT_URI, "contact_person");
                PROJECTION[1] = "full_name";
            }        
            
            String dealSelection = "deal_contact_map.main=1 and " + 
                "deals.delete_flag=0 and " +
                "deal_contact_map.contact_type = " +
                contactType + " and deals.id=" +
                dealId;
            Cursor cursor = getContext().getContentResolver().query(uri, PROJECTION, dealSelection, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                       // The first row is read into the deal that already holds the mapping;
                       // further rows are ignored.
                       result = DealTable.INSTANCE.readEntity(cursor, result);
                       // The contact name column is looked up by the same name placed at
                       // projection index 1.
                       result.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1])));
                       return result;
                    }
                } catch (Exception e) {
                    // Errors are logged and fall through to the null return.
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
    
    /**
     * Fetches the single undeleted mapping marked main for this deal id through ContentDao.
     */
    private DealContactMapping loadMainContactMapping() {
        String dealSelection = "delete_flag=0 and " +            
            "dealId=" + dealId + " and " +
            "main=1";
        return (DealContactMapping) new ContentDao(getContext(), DealContactMapTable.INSTANCE).getOne(DealContactMapTable.INSTANCE, dealSelection);
    }
}
