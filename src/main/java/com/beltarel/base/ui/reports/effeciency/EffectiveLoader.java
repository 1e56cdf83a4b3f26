/*
 * Builds the efficiency report rows for a time window in the background. Each label in a string
 * array becomes an entry, and the entry's type picks a query. The matching rows are summed into a
 * count/time string set on a ReportItem. Only the first entry queries the call log; the others get
 * no cursor and show a zero count and zero time.
 */
package com.beltarel.base.ui.reports.effeciency;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.R;
import com.beltarel.base.provider.tables.CallLogTable;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class EffectiveLoader extends AsyncTaskLoader {

    private Context context;

    private long endTime;

    private long startTime;

    public EffectiveLoader(Context context, long startTime, long endTime) {
        super(context);
        this.context = context;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public Object loadInBackground() {
        return loadItems();
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    private ArrayList buildRows() {
        ArrayList entrys = new ArrayList();
        String tableNames[] = context.getResources().getStringArray(R.array.report_effective);
        for (int i = 0; i < tableNames.length; i++) {
            EffectiveEntry e = new EffectiveEntry(this);
            e.name = tableNames[i];
            e.type = -1;
            entrys.add(e);
        }
        ((EffectiveEntry) entrys.get(0)).type = 4;

        return entrys;
    }

    @SuppressWarnings("unchecked")
    public List loadItems() {
        ArrayList entrys = buildRows();
        List list = new ArrayList();
        for (int i = 0; i < entrys.size(); i++) {
            ReportItem item = new ReportItem();
            fillItem(item, ((EffectiveEntry) entrys.get(i)));
            item.setName(((EffectiveEntry) entrys.get(i)).name);
            list.add(item);
        }
        return list;
    }

    private void fillItem(ReportItem item, EffectiveEntry entry) {
        String value = formatSummary(entry, startTime, endTime);
        item.setValue(value);
    }

    private Cursor queryDurations(EffectiveEntry entry, long startTime, long endTime) {
        Cursor c = null;
        if (4 == entry.type) {
            // In SQL, AND binds tighter than OR, so a row matches if it was created or updated
            // strictly inside the window.
            c = getContext().getContentResolver().query(
                    CallLogTable.contentUri,
                    null,
                    "create_at > " + startTime + " and create_at < " + endTime + " or update_at > " + startTime + " and update_at < " + endTime,
                    null, "id DESC");
        } else if (entry.type == -1) {

        }
        // Type -1, like any type other than 4, returns null, which formatSummary treats as no
        // rows.
        return c;

    }

    private String formatSummary(EffectiveEntry entry, long startTime, long endTime) {
        int count = 0;
        int duration = 0;
        Cursor c = queryDurations(entry, startTime, endTime);
        if (c != null) {
            try {
                // count is the cursor's row count, read once. If a duration read fails partway,
                // the partial sum is kept and the cursor still closes.
                if (c.moveToFirst()) {
                    count = c.getCount();
                    do {
                        duration += c.getInt(c.getColumnIndexOrThrow("duration"));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        StringBuilder sb = new StringBuilder();
        // The summed duration is divided by 1000 before formatting. For example, a sum of 5400000
        // becomes 5400 and shows as 1h, and 1800000 becomes 1800 and shows as 30m.
        sb.append(count).append("/").append(formatMinutes(duration / 1000));
        return sb.toString();
    }

    private String formatMinutes(int durations) {
        // Only values above 3600 show whole hours, so exactly 3600 shows as 60m and 7199 as 1h.
        // The isChinese branch uses the same cutoffs with other unit suffixes.
        if (AndroidUtils.isChinese(getContext())) {
            return durations > 3600 ? new StringBuilder().append(durations / 60 / 60).append("\u0421\u02b1").toString() : new StringBuilder().append(durations / 60).append("\ufffd\ufffd").toString();
        } else {
            return durations > 3600 ? new StringBuilder().append(durations / 60 / 60).append("h").toString() : new StringBuilder().append(durations / 60).append("m").toString();
        }
    }
}
