/*
 * Handles the parsed patch lookup reply; the PatchInfo type argument makes ResponseCallback parse
 * the JSON body into it.
 */
package com.beltarel.base.patch;

import android.util.Log;

import com.squareup.okhttp.Request;

class PatchInfoCallback extends HttpCallback<PatchInfo> {
    final PatchManager owner;

    PatchInfoCallback(PatchManager owner) {
        super();
        this.owner = owner;
    }

    public void onSuccess(Object result)
    {
        onPatchInfo((PatchInfo)result);
    }

    public void onFailure(Request request, Exception e)
    {
        e.printStackTrace();
    }

    public void onPatchInfo(PatchInfo patchInfo)
    {
        // Only a status code of 200 in the body starts a download; any other code, like a request
        // failure, ends the flow with at most a log.
        if (patchInfo.getStatusCode() == 200)
        {
            Log.e("ApkHelper", "获取patch下载地址:" + patchInfo.getUrl());
            this.owner.downloadPatchFile(patchInfo.getUrl());
        }
    }
}
