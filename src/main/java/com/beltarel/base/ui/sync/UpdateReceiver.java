/*
 * On each broadcast received with the network up, finds upload rows that have a local file path
 * but no remote file URL and are not deleted. Each row whose file still exists is handed to
 * DocumentService.uploadToOss, and then a sync start action is broadcast.
 */
package com.beltarel.base.ui.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltarel.base.entity.Upload;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.UploadTable;
import com.beltarel.base.ui.document.DocumentService;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AlarmManagerUtil;
import com.beltarel.base.util.device.FileUtils;
import com.beltarel.base.util.device.NetworkUtils;

import java.util.List;

/**
 * 负责检测是否有需要上传的文件，并进行上传
 */
public class UpdateReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConsoleLogger.logString("UpdateReceiver", "onReceive");
		if(NetworkUtils.isNetworkAvailable(context)){
			List<Upload> uploads = ContactProvider2.instance.queryList(UploadTable.INSTANCE, "file_url is null and file_uri is not null and delete_flag=0", null);
			ConsoleLogger.logObject("UpdateReceiver", uploads.size());
			if(uploads != null && uploads.size()>0){
				for(int i = 0; i < uploads.size(); i ++){
					if(FileUtils.exists(uploads.get(i).getFileUri())){
						DocumentService.uploadToOss(uploads.get(i));
					}
				}
			}
			Intent intent1 = new Intent("com.mengqi.sync.start");
			context.sendBroadcast(intent1);
		}
		// Rescheduled even when the network was unavailable, so the check repeats on the next
		// alarm.
		AlarmManagerUtil.scheduleUpdate(context);

	}
}
