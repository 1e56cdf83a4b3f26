/*
 * Builds effectiveness report entries in the background, one per label in the report_effective
 * string array. buildReports turns the labels into rows through buildItems. fillReport then
 * computes four time windows per row, and summarize formats each window's records as
 * "count/duration". Only a row of kind 4 queries the call log; other rows get no cursor and
 * summarize to a zero count.
 */
package com.beltarel.base.ui.reports.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.R;
import com.beltarel.base.entity.ReportEffective;
import com.beltarel.base.provider.tables.CallLogTable;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class EffectiveLoader extends AsyncTaskLoader<List> {

	private Context context;
	private DateTime dateTime;

	@Override
	public List loadInBackground() {
		return buildReports();
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	/**
	 * Every label starts as kind -1 and only the first becomes 4, so only that row is backed by
	 * call-log data. The array needs at least one entry or get(0) throws.
	 */
	private ArrayList buildItems() {
		ArrayList leadRows = new ArrayList();
		String[] effective = context.getResources().getStringArray(
				R.array.report_effective);
		for (int i = 0; i < effective.length; ++i) {
			EffectiveRow row = new EffectiveRow(this);
			row.name = effective[i];
			row.kind = -1;
			leadRows.add(row);
		}
		((EffectiveRow) leadRows.get(0)).kind = 4;
		return leadRows;
	}

	public List buildReports() {
		List rows = buildItems();
		List reports = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			ReportEffective reportEffective = new ReportEffective();
			fillReport(reportEffective, (EffectiveRow) rows.get(i));
			String name = ((EffectiveRow) rows.get(i)).name;
			reportEffective.setName(name);
			reports.add(reportEffective);
		}
		return reports;
	}

	private void fillReport(ReportEffective reportEffective, EffectiveRow row) {
		// Subtracting the millis elapsed today gives local midnight. The week starts on Monday
		// (ISO day 1), and "total" reaches back ten years; every window ends at dateTime.
		long today = dateTime.minusMillis(dateTime.getMillisOfDay()).getMillis();
		long oneToDay = dateTime.getMillis();
		reportEffective.setDay(summarize(row, today, oneToDay));

		today = dateTime.withDayOfWeek(1).withTimeAtStartOfDay().getMillis();
		oneToDay = dateTime.getMillis();
		reportEffective.setWeek(summarize(row, today, oneToDay));

		today = dateTime.withDayOfMonth(1).withTimeAtStartOfDay().getMillis();
		oneToDay = dateTime.getMillis();
		reportEffective.setMonth(summarize(row, today, oneToDay));

		today = dateTime.minusYears(10).getMillis();
		oneToDay = dateTime.getMillis();
		reportEffective.setTotle(summarize(row, today, oneToDay));
	}

	private Cursor queryRecords(EffectiveRow row, long after, long before) {
		Cursor cursor = null;
		if (4 == row.kind) {
			cursor = getContext().getContentResolver().query(
					CallLogTable.contentUri,
					null,
					"create_at > " + after + " and create_at < " + before
							+ " or update_at > " + after + " and update_at < "
							+ before, null, "id DESC");

		} else if (row.kind == -1) {// 线索
		}
		return cursor;
	}

	/**
	 * Counts the matching rows and sums their duration column; an exception while reading is
	 * printed and the values reached so far are kept. The sum is divided by 1000 before
	 * formatting, so durations 90000 and 60000 give "2/2m".
	 */
	private String summarize(EffectiveRow row, long after, long before) {
		int count = 0;
		int amount = 0;
		Cursor cursor = queryRecords(row, after, before);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					count = cursor.getCount();
					do {
						int value = cursor.getInt(cursor
								.getColumnIndexOrThrow("duration"));
						amount += value;
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return count + "/" + formatDuration(amount / 1000);
	}

	/**
	 * dateTime is fixed here, so every reload of the same loader measures up to the same instant.
	 */
	protected EffectiveLoader(Context context) {
		super(context);
		this.context = context;
		this.dateTime = DateTime.now();
	}

	/**
	 * Bounds are strict: 61 to 3599 show whole minutes and above 3600 whole hours. Anything else,
	 * including exactly 60 and 3600, shows raw seconds, so 3600 gives "3600s". The Chinese branch
	 * uses the same thresholds with its own suffixes.
	 */
	private String formatDuration(int s) {
		if (AndroidUtils.isChinese(getContext())) {
			if (s > 60 && s < 60 * 60)
				return (s / 60) + "\ufffd\ufffd";
			else if (s > 60 * 60)
				return ((s / 60) / 60) + "\u0421\u02b1";
			else
				return s + "\ufffd\ufffd";
		} else {
			if (s > 60 && s < 60 * 60)
				return (s / 60) + "m";
			else if (s > 60 * 60)
				return ((s / 60) / 60) + "h";
			else
				return s + "s";
		}
	}
}
