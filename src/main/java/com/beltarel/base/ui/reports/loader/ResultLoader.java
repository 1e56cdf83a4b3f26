/*
 * Builds a results report in the background: a first "Contact" entry summarizing leads, then
 * entries for the stored stages. Each entry has day, week, month and ten-year summaries.
 * buildResults loads the stages, remembers the last one and fills each entry through fillPeriods
 * and formatSummary. Lead summaries pair the count with a zero amount, deal summaries pair it with
 * the summed value, and the last stage shows the count alone.
 */
package com.beltarel.base.ui.reports.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.entity.ReportResult;
import com.beltarel.base.entity.stage.Stage;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.provider.tables.StageTable;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AndroidUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ResultLoader extends AsyncTaskLoader<List> {

	private DecimalFormat format = new DecimalFormat();
	private DateTime dateTime;
	/**
	 * Set by buildResults and compared in formatSummary, so summaries depend on buildResults
	 * having loaded the stages first.
	 */
	private Stage lastStage;

	@Override
	public List loadInBackground() {
		return buildResults();
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	/**
	 * The placeholder stage gets ordinal -1, and a null stage is passed on so that the lead table
	 * is queried.
	 */
	private ReportResult fillLeadResult(ReportResult result, Stage stage) {
		if (AndroidUtils.isChinese(getContext()))
			stage.setName("\ufffd\u04f4\ufffd");
		else
			stage.setName("Contact");
		stage.setOrdinal(-1);
		result.setStage(stage);
		fillPeriods(result, null);
		return result;
	}

	/**
	 * Maps a list index from 1 to 7 to a fixed English label; any other index gives an empty name.
	 */
	private String stageName(int i) {
		String name = "";
		switch (i) {
		case 1:
			name = "Present";
			break;
		case 2:
			name = "Quote";
			break;
		case 3:
			name = "Disagree";
			break;
		case 4:
			name = "Accelerate";
			break;
		case 5:
			name = "Won";
			break;
		case 6:
			name = "Unqualified";
			break;
		case 7:
			name = "Lose";
			break;
		}
		return name;
	}

	/**
	 * queryStages returns null when there is no cursor or no rows, which yields an empty report.
	 * The loop starts at index 1, so stage 0 gets no entry of its own. Outside Chinese locales
	 * each name is replaced by stageName(i), keyed on list position rather than the stored stage.
	 */
	public List buildResults() {
		List stages = queryStages();
		if (stages == null)
			return new ArrayList();
		dateTime = new DateTime();
		lastStage = (Stage) stages.get(stages.size() - 1);
		List results = new ArrayList();
		ReportResult result = new ReportResult();
		Stage stage = new Stage();
		fillLeadResult(result, stage);
		results.add(result);

		for (int i = 1; i < stages.size(); i++) {
			ReportResult r = new ReportResult();
			Stage sta = (Stage) stages.get(i);
			if (!AndroidUtils.isChinese(getContext())) {
				String name = stageName(i);
				sta.setName(name);
				ConsoleLogger.logString("FunnelLoader",
						"--" + sta.getName());
			}
			r.setStage((Stage) stages.get(i));
			fillPeriods(r, sta);
			results.add(r);
		}
		return results;
	}

	/**
	 * Day starts at local midnight, week on Monday, month on the first, and total reaches back ten
	 * years; all four end at dateTime.
	 */
	private void fillPeriods(ReportResult result, Stage stage) {
		result.setDay(formatSummary(stage, dateTime.minusMillis(dateTime.getMillisOfDay()).getMillis(), dateTime.getMillis()));
		result.setWeek(formatSummary(stage, dateTime.withDayOfWeek(1).withTimeAtStartOfDay().getMillis(), dateTime.getMillis()));
		result.setMonth(formatSummary(stage, dateTime.withDayOfMonth(1).withTimeAtStartOfDay().getMillis(), dateTime.getMillis()));
		result.setTotle(formatSummary(stage, dateTime.minusYears(10).getMillis(), dateTime.getMillis()));
	}

	private List queryStages() {
		List stages = null;
		Cursor cursor = getContext().getContentResolver().query(
				StageTable.CONTENT_URI, null, null, null, "id ASC");
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					stages = new ArrayList(cursor.getCount());
					do {
						stages.add(StageTable.INSTANCE.fromCursor(cursor));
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

	private Cursor queryResultRecords(Stage stage, long after, long before) {
		Cursor cursor = null;
		if (stage == null) {
			cursor = getContext().getContentResolver().query(
					LeadTable.CONTENT_URI,
					null,
					"create_at > " + after + " and create_at < " + before
							+ " or update_at > " + after + " and update_at < "
							+ before, null, "id DESC");
		} else {
			cursor = getContext().getContentResolver().query(
					DealTable.CONTENT_URI,
					null,
					"(create_at > " + after + " and create_at < " + before
							+ " or update_at > " + after + " and update_at < "
							+ before + ") and " + "stage_id = "
							+ stage.getId(), null, "id DESC");
		}
		return cursor;
	}

	/**
	 * For leads this returns as soon as rows exist, without reading values, so the amount part is
	 * formatValue(0). For deals it sums the value column, and read errors are printed with the
	 * partial sums kept. The last stage returns only the count, such as "3" rather than "3/"
	 * followed by the sum.
	 */
	private String formatSummary(Stage stage, long after, long before) {
		float amount = 0.0F;
		int count = 0;
		Cursor cursor = queryResultRecords(stage, after, before);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					count = cursor.getCount();
					if (stage == null)
						return new StringBuilder(String.valueOf(count))
								.append("/").append(formatValue(amount))
								.toString();
					do {
						float value = cursor.getFloat(cursor
								.getColumnIndexOrThrow("value"));
						amount += value;
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		if (lastStage.equals(stage))
			return new StringBuilder(String.valueOf(count)).toString();
		else
			return new StringBuilder(String.valueOf(count)).append("/")
					.append(formatValue(amount)).toString();
	}

	/**
	 * Outside Chinese locales, values above 1,000,000 are divided by a million and suffixed
	 * "Million", so 2500000 becomes the formatted 2.5 followed by Million. Smaller values are
	 * formatted as they are. The Chinese branch scales values above 10,000 with its own suffix.
	 */
	private String formatValue(float value) {
		if (AndroidUtils.isChinese(getContext())) {
			if (value > 10000.0F)
				return (new StringBuilder(String.valueOf(format
						.format(value / 10000F)))).append("\ufffd\ufffd").toString();
			else
				return format.format(value);
		} else {
			if (value > 1000000.0F)
				return (new StringBuilder(String.valueOf(format
						.format(value / 1000000F)))).append("Million")
						.toString();
			else
				return format.format(value);
		}
	}

	protected ResultLoader(Context context) {
		super(context);
	}
}
