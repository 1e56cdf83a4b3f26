/*
 * Loads one complete contact: a company, or a person together with its company, each with its
 * contact_base record attached. Rows are fetched by id through the content resolver and converted
 * by the table helpers. A base or company id of 0 counts as absent and yields null. Each start
 * reloads, and stopping cancels a load in progress.
 */
package com.beltarel.base.ui.contacts.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.provider.tables.ContactCompanyTable;
import com.beltarel.base.provider.tables.ContactPersonTable;

public class ContactLoader extends AsyncTaskLoader
{

    /**
     * isPersonLoad chooses whether entityId refers to the person table or the company table.
     */
    public ContactLoader(Context context, boolean isPersonLoad, int entityId)
    {
        super(context);
        this.entityId = entityId;
        isPerson = isPersonLoad;
    }

    @Override
    protected void onStartLoading()
    {
        forceLoad();
    }

    @Override
    protected void onStopLoading()
    {
        cancelLoad();
    }

    @Override
    public Object loadInBackground()
    {
        Object result = null;
        // A company gets its base attached only when its row exists; otherwise null is returned.
        if (!isPerson) {
            result = loadCompany(entityId);
            if (result != null) {
                ((ContactCompany)result).setBase(loadBase(((ContactCompany)result).getBaseId()));
            }
        } else
        {
            // The person row is read inline with fromCursor, while the base and company rows use
            // the readRow helpers below.
            Cursor cursor = getContext().getContentResolver().query(ContactPersonTable.CONTENT_URI, null, "id=" + entityId, null, null);
            if (cursor != null) {
                try
                {
                    if (cursor.moveToFirst()) {
                        result = ContactPersonTable.INSTANCE.fromCursor(cursor);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    cursor.close();
                }
            }
            // A missing person returns null before any base or company query runs.
            if (result == null) {
                return null;
            }
            ((ContactPerson)result).setBase(loadBase(((ContactPerson)result).getBaseId()));
            // A company id of 0 means no linked company, so no company query is made.
            if (((ContactPerson)result).getCompanyId() != 0)
            {
                ((ContactPerson)result).setCompany(loadCompany(((ContactPerson)result).getCompanyId()));
            }
        }
        return result;
    }


    private ContactBase loadBase(int baseId)
    {
        // Returns null for id 0, a null cursor, no matching row or a read exception. The finally
        // block closes the cursor even when a row is returned from inside the try block.
        if (baseId != 0) {
            Cursor cursor = getContext().getContentResolver().query(ContactBaseTable.contentUri, null, "id=" + baseId, null, null);
            if (cursor != null) {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        return ContactBaseTable.INSTANCE.readRow(cursor);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Uses the same lookup pattern as loadBase, against the contact_company table; it serves both
     * company loads and a person's linked company.
     */
    private ContactCompany loadCompany(int companyId)
    {
        if (companyId != 0) {
            Cursor cursor = getContext().getContentResolver().query(ContactCompanyTable.contentUri, null, "id=" + companyId, null, null);
            if (cursor != null) {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        return ContactCompanyTable.INSTANCE.readRow(cursor);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    cursor.close();

                }
            }
        }
        return null;

    }

    private boolean isPerson;
    private int entityId;
}
