/*
 * Upload task built on PutObjectTask: the base class sends the file at filePath, and on completion
 * notifyUploadResult shows a notification. On success it also saves the remote URL on the Upload
 * record. Its Context comes from the static DocumentService.appContext, which must be set before
 * any task finishes.
 */
package com.beltarel.base.ui.document;

import com.aliyun.android.oss.task.PutObjectTask;
import com.beltarel.base.R;
import com.beltarel.base.entity.Upload;
import com.beltarel.base.provider.call.EntityQuery;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AndroidUtils;

class UploadTask extends PutObjectTask {
	private final Upload upload;
	private final String fileUrl;

	UploadTask(String accessId, String accessKey, String bucketName, String filePath, Upload upload, String fileUrl) {
		super(accessId, accessKey, bucketName, filePath);
		this.upload = upload;
		this.fileUrl = fileUrl;
	}

	@Override
	protected void onPostExecute(String result) {
		// Replaces the base completion handling with notifyUploadResult, which runs on the main
		// thread as onPostExecute does.
		notifyUploadResult(result);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	protected void notifyUploadResult(String result) {
		// A non-null result counts as success; null means the put failed, and the record is left
		// unchanged.
		if (result!=null) {
			ConsoleLogger.logString("DocumentService", "upload---"+result.toString());
			AndroidUtils.showNotification(DocumentService.appContext, DocumentService.appContext.getString(R.string.notify_upload)+upload.getFileName(), DocumentService.appContext.getString(R.string.notify_uploaded));
			// The record gets its remote URL only after the put succeeds, and the change is then
			// written to the database through EntityQuery.
			upload.setFileUrl(fileUrl);
			EntityQuery query = new EntityQuery(DocumentService.appContext);
			query.update(upload);
		} else {
			AndroidUtils.showNotification(DocumentService.appContext, DocumentService.appContext.getString(R.string.notify_upload)+upload.getFileName(), DocumentService.appContext.getString(R.string.notify_upload_error));
		}
	}
}
