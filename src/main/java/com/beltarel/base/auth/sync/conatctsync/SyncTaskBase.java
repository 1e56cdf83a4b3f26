/*
 * Common AsyncTask shell for the two sync tasks. onPreExecute shows a non-cancelable horizontal
 * progress dialog sized to the adapter's selection. Subclasses run doInBackground and publish
 * one-based indexes, which move the bar. onPostExecute passes the result to onSyncFinished, which
 * dismisses the dialog and finishes the choose activity.
 */
package com.beltarel.base.auth.sync.conatctsync;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.beltarel.base.R;

public abstract class SyncTaskBase extends
		AsyncTask
{

	private ProgressDialog progressDialog;
	final AndroidContactChooseBasicActivity activity;

	@Override
	protected void onPostExecute(Object result) {
		onSyncFinished((Integer) result);
	}

	@Override
	protected void onProgressUpdate(
			Object... values) {

		updateProgress((Integer[]) values);
	}

	protected SyncTaskBase(
			AndroidContactChooseBasicActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(
				activity);
		progressDialog.setTitle(R.string.sync_contact);
		progressDialog.setProgress(0);
		// The max is the selected count, so the i + 1 values the subclasses publish fill the bar
		// exactly.
		progressDialog.setMax(activity.adapter
				.getSelectedItems().size());
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
		super.onPreExecute();
	}

	protected void updateProgress(Integer... values) {
		// Only the first published value is used.
		progressDialog.setProgress(values[0]);
		super.onProgressUpdate(values);
	}

	protected void onSyncFinished(Integer result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The choose screen always closes after a sync, whatever the result.
		activity.finish();

		super.onPostExecute(result);
	}

}
