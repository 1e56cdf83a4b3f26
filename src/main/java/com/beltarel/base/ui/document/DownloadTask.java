package com.beltarel.base.ui.document;

import android.content.Context;
import android.content.Intent;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.control.ApiResponse;
import com.beltarel.base.control.CallbackAsyncTask;
import com.beltarel.base.control.RequestParams;
import com.beltarel.base.util.device.FileUtils;

import java.io.File;

class DownloadTask extends CallbackAsyncTask {
	private final String fileName;
	private final Context context;
	private final String destinationPath;

	DownloadTask(String fileName, Context context, String destinationPath) {
		this.fileName = fileName;
		this.context = context;
		this.destinationPath = destinationPath;
	}

	@Override
	protected ApiResponse doInBackground(Object... paramses) {
		ApiResponse response = null;
		
		if (BaseApplication.getOssClient().downloadObject("onecrm", fileName, FileUtils.getDirectory(21)+"/"+fileName)) {
			
			response = new ApiResponse();
			response.request = this;
		}
		return response;
	}
	
	@Override
	protected void onResult(ApiResponse result) {
		if (result!=null&&context!=null) {
			// move the downloaded file to its destination, making its folder when missing
			File file1 = new File(FileUtils.getDirectory(21)+"/"+fileName);
			File file2 = new File(destinationPath);
			file2.getParentFile().mkdirs();
			file1.renameTo(file2);
			context.sendBroadcast(new Intent("com.mengqi.base.ui.document.finish"));
		}
		super.onResult(result);
	}
}
