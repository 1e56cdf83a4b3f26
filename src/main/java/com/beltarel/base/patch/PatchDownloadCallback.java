/*
 * Handles the patch file download: success logs the saved path and asks PatchManager to apply the
 * patch, failure only logs. The String type argument matches the path FileDownloadCallback posts.
 */
package com.beltarel.base.patch;

import android.util.Log;

import com.squareup.okhttp.Request;

class PatchDownloadCallback extends HttpCallback<String> {
    final PatchManager owner;

    PatchDownloadCallback(PatchManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        onDownloaded((String) result);
    }

    @Override
    public void onFailure(Request request, Exception e) {
        Log.e("ApkHelper", "下载文件失败：" + e.getMessage());
    }

    public void onDownloaded(String file) {
        Log.e("ApkHelper", "下载文件成功:" + file);
        owner.applyPatch();
    }
}
