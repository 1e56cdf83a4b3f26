/*
 * Builds, off the main thread, the results table rows for one time window. The first row is a
 * summary counting leads created or updated in the window. It is followed by one row per stage
 * after the first in id order, each labelled with its deal count and summed deal value. Deal rows
 * are queried once and scanned in full for each stage.
 */
package com.beltarel.base.ui.reports.result;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.entity.stage.Stage;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.provider.tables.StageTable;
import com.beltarel.base.util.device.AndroidUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ResultLoader extends AsyncTaskLoader {

    /**
     * Set in buildRows to the last stage by id, and countLabel compares against it, so buildRows
     * must set it first.
     */
    private Stage stage;
    private long startTime;
    private long endTime;

    /**
     * No fraction digits: values round half-even to whole numbers, so 2.2 prints as "2".
     */
    private DecimalFormat countFormat = new DecimalFormat("##0");

    /**
     * t1 is the exclusive bound and t2 the inclusive bound of the window that both queries use.
     */
    public ResultLoader(Context context, long t1, long t2) {
        super(context);

        this.startTime = t1;
        this.endTime = t2;
    }

    @Override
    public Object loadInBackground() {
        return buildRows();
    }

    @Override
    protected void onStartLoading() {
        // Reloads on every start, and no earlier result is delivered.
        forceLoad();
    }

    //stage
    private String stageName(int position){
        // Only positions 1 to 7 of the stage list get an English name; any other position returns
        // "" unchanged.
        String stageString = "";
        switch (position) {
            case 1:
                stageString = "Present";
                break;
            case 2:
                stageString = "Quote";
                break;
            case 3:
                stageString = "Disagree";
                break;
            case 4:
                stageString = "Accelerate";
                break;
            case 5:
                stageString = "Won";
                break;
            case 6:
                stageString = "Unqualified";
                break;
            case 7:
                stageString = "Lose";
                break;
            default:
                break;
        }
        return stageString;
    }

    public List buildRows() {
        List stages = queryStages();
        // The last stage in id order is kept here. countLabel shows it as a bare count with no
        // value. With no stages pulled yet only the summary row is built.
        stage = stages.isEmpty() ? null : (Stage) stages.get(stages.size() - 1);
        List rows = new ArrayList(stages.size());

        // The summary row is always first, so even with no stages the result has one row.
        rows.add(buildSummaryRow(new ReportResultItem(), new Stage()));

        Cursor gisCursor = queryStageValues();

        // Starts at 1, so the stage at index 0 gets no row. When isChinese is false, the name is
        // chosen by position i, not by stage id.
        for (int i = 1; i < stages.size(); i++) {
            ReportResultItem row = new ReportResultItem();
            Stage stage = (Stage) stages.get(i);
            if (!AndroidUtils.isChinese(getContext())) {
                stage.setName(stageName(i));
            }
            row.setStage((Stage) stages.get(i));
            row.setLabel(countLabel(stage.getId(), gisCursor));
            rows.add(row);
        }

        if (gisCursor != null) {
            gisCursor.close();
        }
        return rows;
    }

    /**
     * Example: deals of this stage valued 1500000 and 700000 give "2/2Million" when isChinese is
     * false, as 2.2 rounds to 2.
     */
    private String countLabel(long id, Cursor cursor) {
        int count = 0;
        float value = 0.0F;

        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (cursor.getLong(0) == id) {
                    count++;
                    value += cursor.getFloat(1);
                }
            } while (cursor.moveToNext());
        }

        // The last stage saved by buildRows gets a bare count.
        if (stage.getId() == id) {
            return (new StringBuilder()).append(count).toString();
        } else {
            return (new StringBuilder()).append(count).append("/").append(formatValue(value)).toString();
        }
    }

    /**
     * Column order fixes index 0 as stage_id and index 1 as value, which countLabel reads.
     */
    private static final String[] PROJECTION = {"stage_id", "value"};

    //cursor
    private Cursor queryStageValues() {
        Cursor cursor = null;
        try {
            // A deal is in the window if its creation or its last update time is after startTime
            // and at or before endTime.
            cursor = getContext().getContentResolver().query(DealTable.CONTENT_URI, PROJECTION, "(create_at > " + startTime + " and create_at <= " + endTime + ") or (update_at > " + startTime + " and update_at <= " + endTime + ")", null, "id DESC");
        } catch (Exception e) {
            e.printStackTrace();
            cursor = null;
        }
        return cursor;
    }

    private ReportResultItem buildSummaryRow(ReportResultItem item, Stage stage)  {
        if (AndroidUtils.isChinese(getContext())) {
            stage.setName("\ufffd\u04f4\ufffd");
        } else {
            stage.setName("Contact");
        }
        stage.setOrdinal(-1);
        item.setStage(stage);
        item.setLabel(queryCountLabel());
        return item;
    }

    private String queryCountLabel() {
        Cursor cursor = null;
        // Stays "0/0" when no lead matches or the query throws.
        String label = "0/0";

        try {
            cursor = getContext().getContentResolver().query(
                    LeadTable.CONTENT_URI,
                    new String[]{"id"},
                    "(create_at > " + startTime + " and create_at <= " + endTime + ") or (update_at > " + startTime + " and update_at<=" + endTime + ")",
                    null, "id DESC");

            if (cursor.moveToFirst()) {
                // The part after the slash is always formatValue(0), so 12 leads give "12/0".
                label = (new StringBuilder()).append(cursor.getCount()).append("/")
                        .append(formatValue(0)).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return label;
    }

    private List queryStages() {
        List stages = new ArrayList();
        Cursor cursor = getContext().getContentResolver().query(StageTable.CONTENT_URI, null, null, null, "id ASC");
        if (cursor != null) {
            try {
                // A null cursor or an empty table gives an empty list; if reading throws, the
                // stages read so far are kept.
                if (cursor.moveToFirst()) {
                    stages = new ArrayList(cursor.getCount());
                    do {
                        Stage stage = StageTable.INSTANCE.fromCursor(cursor);
                        stages.add(stage);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return stages;

    }
    //Data format translation
    private String formatValue(float value) {
        // Example when isChinese is false: 1500000 becomes 1.5, rounded half-even to "2Million".
        // Exactly 1000000 is not above the limit and prints "1000000".
        if (AndroidUtils.isChinese(getContext())) {
            return value > 10000F ? (new StringBuilder()).append(countFormat.format(value / 10000F)).append("\ufffd\ufffd").toString() : countFormat.format(value);
        } else {
            return value > 1000000F ? (new StringBuilder()).append(countFormat.format(value / 1000000F)).append("Million").toString() : countFormat.format(value);
        }
    }

}
