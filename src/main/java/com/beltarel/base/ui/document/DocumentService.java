/*
 * Moves document files to and from storage named by OSS keys through async tasks. uploadToOss
 * reads a local file and hands its bytes to UploadTask, downloadDocument starts DownloadTask for a
 * key and path, and fetchDocument starts DeleteAttachTask for a key. When started with an
 * Attachment extra, the service looks up that attachment's Upload row, posts an uploading
 * notification and calls uploadToOss. The static appContext is shared by the service and its
 * static helpers.
 */
package com.beltarel.base.ui.document;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.control.RequestParams;
import com.beltarel.base.entity.Attachment;
import com.beltarel.base.entity.Upload;
import com.beltarel.base.provider.call.EntityQuery;
import com.beltarel.base.provider.tables.UploadTable;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AndroidUtils;
import com.beltarel.base.util.device.FileIdGenerator;
import com.beltarel.base.util.device.FileTypeUtil;

public class DocumentService extends Service {

    /**
     * Set in onStart, and by uploadToOss for callers outside the service (UpdateReceiver): the
     * empty-file toast and UploadTask's notifications and save use it.
     */
    static Context appContext;

    private Attachment attachment;
    private Upload upload;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * A null key is skipped; any other key is handed to DeleteAttachTask.
     */
    public static void fetchDocument(String ossKey) {
        if (ossKey != null) {
            new DeleteAttachTask(ossKey)
                    .execute(new RequestParams[0]);
        }
    }

    public static void downloadDocument(Context context, String ossKey, String path) {

        // Empty and null keys are skipped.
        if (!TextUtil.isEmptyOrNull(ossKey)) {
            ConsoleLogger.logString("DocumentService", "" + ossKey);
            new DownloadTask(ossKey, context, path).execute(new RequestParams[0]);
        }
    }

    /**
     * 文档上传至Oss
     * 
     * @param upload 文档信息
     */
    public static void uploadToOss(Upload upload) {

        ConsoleLogger.logString("DocumentService", "uploadToOSS");
        appContext = BaseApplication.instance;
        if (upload != null) {
            byte[] data = AndroidUtils.readFileBytes(upload.getFileUri());
            // The key is a freshly generated id, a dot and the file's extension, e.g. an id of 42
            // for report.pdf gives 42.pdf. The whole file is read into memory first, and the key
            // is passed twice to UploadTask along with the string onecrm.
            String fileOssKey = FileIdGenerator.nextId()
                    + "." + FileTypeUtil.getExtension(upload.getFileUri());
            ConsoleLogger.logString("DocumentService", "-----" + fileOssKey);
            if (data != null) {
                new UploadTask(BaseApplication.ossAccessKey, BaseApplication.ossSecretKey, "onecrm", fileOssKey, upload,
                        fileOssKey).execute(data);
            } else {
                Toast.makeText(appContext, "文件为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        appContext = getBaseContext();
        if (intent != null && intent.getExtras() != null) {
            attachment = (Attachment) intent.getExtras().getSerializable("document_attach");

            // Selects the Upload row by the attachment's upload id. The intent must carry a
            // document_attach extra, since attachment is used here without a null check.
            upload = (Upload) new EntityQuery(getApplicationContext()).getOne(UploadTable.INSTANCE,
                    "id=" + attachment.getUploadId());
            AndroidUtils.showNotification(getApplicationContext(),
                    appContext.getString(R.string.notify_upload) + upload.getFileName(),
                    appContext.getString(R.string.notify_uploading));
            uploadToOss(upload);
        }
    }
}
