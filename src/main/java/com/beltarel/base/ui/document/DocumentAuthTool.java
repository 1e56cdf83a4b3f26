/*
 * Checks upload authorization before handing an attachment to DocumentService. Construction
 * immediately sends an authenticated GET through HttpRequestTask, parsed by
 * UploadAuthResponseParser, with this object as its listener. onResult then takes one of three
 * paths. On a 401 it forces a fresh login. On a 200 whose data is an UploadAuthResult it starts
 * DocumentService with the attachment. For any other status carrying such data it shows a failure
 * toast.
 */
package com.beltarel.base.ui.document;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.beltarel.base.R;
import com.beltarel.base.control.ApiResponse;
import com.beltarel.base.control.HttpRequestTask;
import com.beltarel.base.control.RequestParams;
import com.beltarel.base.control.ResultListener;
import com.beltarel.base.data.UploadAuthResult;
import com.beltarel.base.entity.Attachment;
import com.beltarel.base.parser.UploadAuthResponseParser;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AppExitUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DocumentAuthTool implements ResultListener {
	private final String uploadUrl = "http://upload.example:8000/upload/";
	/**
	 * Read only in onResult; when it is null the response is ignored entirely.
	 */
	private Context context;
	private Attachment attachment;

	public DocumentAuthTool(Context context, Attachment attachment) {
		ConsoleLogger.logString("DocumentAuthTool", "DocumentAuthTool");
		this.context = context;
		this.attachment = attachment;
		// Because the request starts in the constructor, callers only need to create the object,
		// and the outcome arrives later in onResult.
		initUpload();
	}

	private void initUpload() {
		ConsoleLogger.logString("DocumentAuthTool", "initUpload");
		HttpRequestTask requestTask = new HttpRequestTask(new UploadAuthResponseParser());
		requestTask.setListener(this);
		RequestParams params = new RequestParams();
		params.put("url", uploadUrl);
		params.put("httpmethod", "GET");
		List<NameValuePair> headers = new ArrayList<NameValuePair>();
		// Sends the stored token using the "Token <value>" Authorization scheme.
		headers.add(new BasicNameValuePair("Authorization", "Token "+AppPreferences.getToken()));
		requestTask.setHeaders(headers);
		requestTask.execute(new RequestParams[] { params });
	}

	@Override
	public void onResult(ApiResponse response) {
		if (context != null) {
			// A 401 clears the stored token, opens LoginActivity in a new cleared task and exits
			// the app, returning before any upload starts.
			if (response != null && response.statusCode == 401) {
				Toast.makeText(context, context.getResources().getString(R.string.sync_noauth_error), Toast.LENGTH_SHORT).show();
				AppPreferences.setToken("");
				Intent intent = new Intent(context, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				AppExitUtil.getInstance().exit();
				return;
			}
			// Responses that are null, did not come from an HttpRequestTask, or carry no
			// UploadAuthResult data are dropped without any message.
			if (response != null && response.request != null && response.request instanceof HttpRequestTask && response.data != null && response.data instanceof UploadAuthResult) {
				ConsoleLogger.logString("DocumentAuthTool", ((UploadAuthResult)response.data).toString());
				if (response.statusCode == 200) {
					ConsoleLogger.logString("DocumentAuthTool", "success");
					Intent intent = new Intent(context, DocumentService.class);
					// The attachment travels as the "document_attach" extra, so Attachment must be
					// storable in an Intent.
					intent.putExtra("document_attach", attachment);
					context.startService(intent);
				} else {
					ConsoleLogger.logString("DocumentAuthTool", "failed");
					Toast.makeText(context, context.getResources().getString(R.string.auth_fail_tip), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
