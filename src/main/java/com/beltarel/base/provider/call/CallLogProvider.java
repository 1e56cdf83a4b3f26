/*
 * Reads and writes call logs and call outcomes, and maps a phone number to the contact person,
 * company or lead that holds it. Inserts stamp a local id, the creation time and, for call logs,
 * the user id. Updates set modified_flag 1 and the update time. Deletion only sets delete_flag 1
 * and saves the row through update. Several methods assign the shared columns field to their table
 * before the inherited calls.
 */
package com.beltarel.base.provider.call;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.entity.CallLog;
import com.beltarel.base.entity.CallOutCome;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.provider.TypedContentDao;
import com.beltarel.base.provider.tables.CallLogTable;
import com.beltarel.base.provider.tables.CallOutcomeTable;
import com.beltarel.base.provider.tables.ContactCompanyTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.util.TextUtil;

import java.util.List;

public class CallLogProvider extends TypedContentDao {
    public CallLogProvider(Context context) {
        super(context, CallLogTable.INSTANCE);
    }

    public int insertCallLog(CallLog callLog) {
        this.columns = CallLogTable.INSTANCE;
        callLog.setId(nextLocalId(columns));
        callLog.setCreate_time(System.currentTimeMillis());
        callLog.setUserId(BaseApplication.instance.getUserId());
        return insert((Object) callLog);
    }

    // Looks the number up as a contact person, then as a company, then as a lead.
    public EntityImpl findEntityByContact(String number) {
        EntityImpl entity = null;
        // An empty or null number returns null before any query runs.
        if (TextUtil.isEmptyOrNull(number)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Each lookup queries the contact_base path appended to the table's URI and matches
            // the number against phone or mobile. Only the first row is read, so with several
            // matches the newest by create_at wins.
            cursor = getContext().getContentResolver().query(Uri.withAppendedPath(ContactPersonTable.CONTENT_URI, "contact_base"),
                    new String[]{"contact_person.*", "contact_company.company_name"}, "contact_person.delete_flag=0 and (contact_base.phone=? or contact_base.mobile=?)", new String[]{number, number}, "contact_person.create_at desc");
            if (cursor != null && cursor.moveToFirst()) {
                entity = ContactPersonTable.INSTANCE.fromCursor(cursor);
                // The attached company carries only the person's companyId and the company_name
                // column from this row. Its other fields stay unset.
                ContactCompany company = new ContactCompany();
                company.setId(((ContactPerson) entity).getCompanyId());
                company.setCompanyName(cursor.getString(cursor.getColumnIndexOrThrow("company_name")));
                ((ContactPerson) entity).setCompany(company);
            } else {
                // Each cursor is closed before the variable is reassigned, because the finally
                // block closes only the last one.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = getContext().getContentResolver().query(Uri.withAppendedPath(ContactCompanyTable.contentUri, "contact_base"),
                        new String[]{"contact_company.*"}, "contact_company.delete_flag=0 and (contact_base.phone=? or contact_base.mobile=?)", new String[]{number, number}, "contact_company.create_at desc");
                if (cursor != null && cursor.moveToFirst()) {
                    entity = (EntityImpl) ContactCompanyTable.INSTANCE.fromCursor(cursor);
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = getContext().getContentResolver().query(Uri.withAppendedPath(LeadTable.CONTENT_URI, "contact_base"),
                            new String[]{"leads.*"}, "leads.delete_flag=0 and (contact_base.phone=? or contact_base.mobile=?)", new String[]{number, number}, "leads.create_at desc");
                    if (cursor != null && cursor.moveToFirst()) {
                        entity = (EntityImpl) LeadTable.INSTANCE.fromCursor(cursor);
                    } else {
                        // No match in any of the three tables gives null, and the finally block
                        // still closes the lead cursor.
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the lookups is printed and reported as null, the same as no
            // match.
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;
    }

    public CallOutCome insertCallOutcome(String outcome) {
        CallOutCome callOutCome = new CallOutCome();
        callOutCome.setId(nextLocalId(CallOutcomeTable.INSTANCE));
        callOutCome.setDelete_flag(0);
        callOutCome.setCreate_time(System.currentTimeMillis());
        callOutCome.setName(outcome);
        // The returned object is the one built here, whatever insert reports.
        insert(callOutCome);
        return callOutCome;
    }

    public CallLog updateCallLog(CallLog callLog) {
        this.columns = CallLogTable.INSTANCE;
        callLog.setUpdate_time(System.currentTimeMillis());
        callLog.setModified_flag(1);
        // The result of update is ignored. The caller gets back the same object with its new
        // update time and modified flag.
        update(callLog, "id=" + callLog.getId());
        return callLog;
    }

    public void deleteCallLog(CallLog callLog) {
        this.columns = CallLogTable.INSTANCE;
        // This is a soft delete: the row stays and is saved with delete_flag 1 and a new update
        // time.
        callLog.setDelete_flag(1);
        callLog.setUpdate_time(System.currentTimeMillis());
        update(callLog, "id=" + callLog.getId());
    }

    public String getCallOutcomeName(int outcomeId) {
        // The empty string is returned when no outcome has this id or the query fails.
        String res = "";
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(CallOutcomeTable.contentUri, new String[]{"name"}, "id=" + outcomeId, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                res = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    public List listCallOutcomes() {
        this.columns = CallOutcomeTable.INSTANCE;
        // Lists only outcomes not flagged deleted, oldest first, with no limit.
        return queryList("delete_flag=0", "create_at ASC", (String) null);
    }
}
