/*
 * Background task that deletes one named object from a fixed bucket through the application's
 * storage client. It reports the outcome through CallbackAsyncTask's result path, where a non-null
 * response means the deletion succeeded.
 */
package com.beltarel.base.ui.document;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.control.ApiResponse;
import com.beltarel.base.control.CallbackAsyncTask;
import com.beltarel.base.control.RequestParams;
import com.beltarel.base.util.ConsoleLogger;

class DeleteAttachTask extends CallbackAsyncTask {
	private final String fileName;

	DeleteAttachTask(String fileName) {
		this.fileName = fileName;
	}

	@Override
	protected ApiResponse doInBackground(Object... paramses) {
		ConsoleLogger.logString("DocumentService", "doInBackground");
		ApiResponse response = null;
		
		// deleteObject runs off the main thread. When it returns false the response stays null,
		// and onResult logs that as an error.
		if (BaseApplication.getOssClient().deleteObject("onecrm", fileName)) {
			
			response = new ApiResponse();
			// Points the response back at this task so listeners can tell which request produced
			// it.
			response.request = this;
		}
		return response;
	}
	
	@Override
	protected void onResult(ApiResponse result) {
		if (result!=null) {
			ConsoleLogger.logString("DocumentService", "delete success");
		} else {
			ConsoleLogger.logString("DocumentService", "delete error");
		}
		// Called after logging so the base class callback still receives the response, null or
		// not.
		super.onResult(result);
	}
}
