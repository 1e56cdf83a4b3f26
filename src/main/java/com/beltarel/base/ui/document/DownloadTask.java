/*
 * Downloads one named object from a fixed bucket into a staging directory on a background thread.
 * When the result comes back, it moves the file to the requested destination path. A successful
 * move or copy sends a finish broadcast, and the base class callback receives the response in
 * every case.
 */
package com.beltarel.base.ui.document;

import android.content.Context;
import android.content.Intent;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.control.ApiResponse;
import com.beltarel.base.control.CallbackAsyncTask;
import com.beltarel.base.control.RequestParams;
import com.beltarel.base.util.device.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		
		// The staging path is FileUtils.getDirectory(21) plus "/" plus fileName. A false return
		// leaves the response null, so onResult skips the move.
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
			// Creates any missing parent folders; destinationPath must have a parent, otherwise
			// getParentFile returns null.
			file2.getParentFile().mkdirs();
			// renameTo is tried first. When it returns false, copyFile copies the bytes and then
			// removes the staged file.
			if (file1.renameTo(file2) || copyFile(file1, file2)) {
				context.sendBroadcast(new Intent("com.mengqi.base.ui.document.finish"));
			}
		}
		super.onResult(result);
	}

	private static boolean copyFile(File src, File dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// Closing out inside the try lets a failed close become a false result. Setting it to
			// null stops the finally block from closing it again.
			out.close();
			out = null;
			src.delete();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
		}
	}
}
