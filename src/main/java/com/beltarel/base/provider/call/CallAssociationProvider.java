/*
 * Keeps the call-association rows of one call log in step with a set of entity ids. For each id, a
 * row matching that entity and log has delete_flag cleared and update_at refreshed, or else a new
 * association row is inserted. Then each passed-in row whose entity id is not in the set is
 * removed. For example, with ids {3, 5} and rows for entities 5 and 7, entities 3 and 5 are kept
 * or created and the row for 7 is removed.
 */
package com.beltarel.base.provider.call;

import android.content.ContentValues;
import android.content.Context;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.entity.logic.CallAssosication;
import com.beltarel.base.provider.TypedContentDao;
import com.beltarel.base.provider.tables.CallAssociationTable;

import java.util.List;
import java.util.Set;

public class CallAssociationProvider extends TypedContentDao {

    public CallAssociationProvider(Context context) {
        super(context, CallAssociationTable.INSTANCE);
    }

    // Restores or creates an association per entity, then removes the existing rows not in the set.
    public void syncAssociations(Set entitiesIds, int entityType, int callLogId, List rows) {
        for (Integer entityId : (Set<Integer>) entitiesIds) {
            String selection = "entity_id=" + entityId + " and log_id=" + callLogId;
            if (exists(selection)) {
                ContentValues values = new ContentValues();
                values.put("delete_flag", 0);
                values.put("update_at", System.currentTimeMillis());
                // This writes only the two flag columns straight through the content resolver, so
                // the existing row's entity type and other fields stay as they were.
                context.getContentResolver().update(columns.getContentUri(), values, selection, null);
            } else {
                CallAssosication association = new CallAssosication();
                association.setCallLogId(callLogId);
                association.setCreate_time(System.currentTimeMillis());
                association.setEntityId(entityId);
                association.setEntityType(entityType);
                association.setUserId(BaseApplication.instance.getUserId());
                association.setId(nextLocalId(columns));
                insert(association);
            }
        }
        // A null or empty list skips the removal pass, so only restores and inserts happen.
        if (rows != null && rows.size() > 0) {
            for (CallAssosication row : (List<CallAssosication>) rows) {
                if (!entitiesIds.contains(row.getEntityId())) {
                    // A row with a negative id is deleted outright. Any other id gets delete_flag
                    // 1 and a fresh update_at, leaving the row in place.
                    if (row.getId() < 0) {
                        delete("id=" + row.getId());
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("delete_flag", 1);
                        values.put("update_at", System.currentTimeMillis());
                        context.getContentResolver().update(columns.getContentUri(), values, "id=" + row.getId(), null);
                    }
                }
            }
        }
    }
}
