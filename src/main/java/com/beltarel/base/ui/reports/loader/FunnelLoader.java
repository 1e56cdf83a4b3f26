/*
 * Builds a sales funnel for one period chosen at construction. The first entry counts leads, then
 * there is one entry per stage counting deals in that stage. Each count covers records created or
 * updated between the period start and the instant the loader was created. computeRates then turns
 * the counts into step-to-step rates, so it must run after every entry has its count.
 */
package com.beltarel.base.ui.reports.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.R;
import com.beltarel.base.entity.ReportFunnel;
import com.beltarel.base.entity.stage.Stage;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.provider.tables.StageTable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class FunnelLoader extends AsyncTaskLoader<List> {

	private DateTime dateTime = DateTime.now();
	private int period;

	@Override
	public List loadInBackground() {
		return buildFunnel();
	}

	public FunnelLoader(Context context, int period) {
		super(context);
		this.period = period;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	/**
	 * Passing a null stage is what makes queryFunnelRecords read the lead table instead of deals.
	 */
	private ReportFunnel fillLeadStage(ReportFunnel reportFunnel, Stage stage) {
		stage.setName(getContext().getString(R.string.lead));
		stage.setOrdinal(-1);
		reportFunnel.setStage(stage);
		fillCount(reportFunnel, null, period);
		return reportFunnel;
	}

	public List buildFunnel() {
		List stages = queryStages();
		List funnels = new ArrayList();

		ReportFunnel reportFunnel = new ReportFunnel();
		Stage stage = new Stage();
		fillLeadStage(reportFunnel, stage);
		funnels.add(reportFunnel);

		for (int i = 0; i < stages.size(); i++) {
			ReportFunnel report = new ReportFunnel();
			Stage sta = (Stage) stages.get(i);
			report.setStage((Stage) stages.get(i));
			fillCount(report, sta, period);
			funnels.add(report);
		}
		computeRates(funnels);
		return funnels;
	}

	/**
	 * Each entry after the first gets its count divided by the previous entry's count, rounded to
	 * two decimals with US symbols so parseFloat always sees a dot. For example, counts 10 then 4
	 * give 0.40. When the previous count is 0 the rate is the raw count instead, and the first
	 * entry's rate is never set here.
	 */
	private void computeRates(List funnels) {
		int lastCount = ((ReportFunnel) funnels.get(0)).getCount();
		DecimalFormat decimalFormat = new DecimalFormat("##0.00",
				new DecimalFormatSymbols(Locale.US));
		for (int i = 1; i < funnels.size(); i++) {
			if (lastCount == 0)
				((ReportFunnel) funnels.get(i)).setRate(Float
						.parseFloat(decimalFormat.format(((ReportFunnel) funnels
								.get(i)).getCount())));
			else
				((ReportFunnel) funnels.get(i)).setRate(Float
						.parseFloat(decimalFormat.format(((ReportFunnel) funnels
								.get(i)).getCount()
								/ (float) lastCount)));
			lastCount = ((ReportFunnel) funnels.get(i)).getCount();
		}
	}

	/**
	 * Period 0 is today from local midnight, 1 is the week from Monday, 2 is the month from its
	 * first day and 3 is everything since the epoch. Any other value returns without setting the
	 * count.
	 */
	private void fillCount(ReportFunnel reportFunnel, Stage stage, int dur) {
		long today;
		long nowTime = 0;
		switch (dur) {
		case 0:
			today = dateTime.minusMillis(dateTime.getMillisOfDay()).getMillis();
			nowTime = dateTime.getMillis();
			break;
		case 1:
			today = dateTime.withDayOfWeek(1).withTimeAtStartOfDay().getMillis();
			nowTime = dateTime.getMillis();
			break;
		case 2:
			today = dateTime.withDayOfMonth(1).withTimeAtStartOfDay().getMillis();
			nowTime = dateTime.getMillis();
			break;
		case 3:
			today = 0;
			nowTime = dateTime.getMillis();
			break;
		default:
			return;
		}
		reportFunnel.setCount(countRecords(stage, today, nowTime));
	}

	/**
	 * Returns an empty list when there is no cursor or no rows (no stages pulled yet): the funnel
	 * then holds the lead entry only.
	 */
	private List queryStages() {
		List stages = new ArrayList();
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

	private Cursor queryFunnelRecords(Stage stage, long today, long nowTime) {
		Cursor cursor = null;
		if (stage == null) {
			cursor = getContext().getContentResolver().query(
					LeadTable.CONTENT_URI,
					null,
					"create_at > " + today + " and create_at < " + nowTime
							+ " or update_at > " + today + " and update_at < "
							+ nowTime, null, "id DESC");
		} else {
			// The time conditions are wrapped in parentheses so the stage_id condition applies to
			// both the created and the updated alternatives.
			cursor = getContext().getContentResolver().query(
					DealTable.CONTENT_URI,
					null,
					"(create_at > " + today + " and create_at < " + nowTime
							+ " or update_at > " + today + " and update_at < "
							+ nowTime + ") and stage_id = " + stage.getId(),
					null, "id DESC");
		}
		return cursor;
	}

	/**
	 * Only the cursor's row count is used; no rows, no cursor or a failure while reading all yield
	 * 0.
	 */
	private int countRecords(Stage stage, long today, long nowTime) {
		int count = 0;
		Cursor cursor = queryFunnelRecords(stage, today, nowTime);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
					count = cursor.getCount();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return count;
	}
}
