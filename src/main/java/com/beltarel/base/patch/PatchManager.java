/*
 * Drives the incremental update: checkForUpdate hashes the installed apk and asks the patch server
 * about that hash, PatchInfoCallback then calls downloadPatchFile, PatchDownloadCallback calls
 * applyPatch, and applyPatch starts PatchTask to merge and install. Each step is chained through a
 * callback, so it runs only after the one before succeeds.
 */
package com.beltarel.base.patch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.beltarel.base.R;

import java.io.File;

public class PatchManager {
    Context context;

    private static PatchManager instance = null;

    /**
     * Lazy singleton without synchronization; the context from the first call is kept for every
     * later call.
     */
    public static PatchManager getInstance(Context context) {
        if (instance == null) {
            instance = new PatchManager(context);
        }
        return instance;
    }

    public PatchManager(Context context) {
        this.context = context;
    }

    public void checkForUpdate() {
        try {
            String path = ApkUtils.getApkSourcePath(context, "com.beltarel.base");
            // An empty path means the package was not found, and no request is sent.
            if(!TextUtils.isEmpty(path)) {
                File f = new File(path);
                String md5 = ApkUtils.md5(f);
                Log.e("ApkHelper", "md5:" + md5);
                // The installed apk's MD5 is appended as the last path segment of the lookup URL.
                HttpManager.get("http://patch-server.example:8081/patch/" + md5, new PatchInfoCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void downloadPatchFile(String url) {
        // Saves into PatchPaths.baseDir under the URL's last segment, while applyPatch looks at
        // PatchPaths.patchFilePath, so the merge runs only when that segment matches the patch
        // file's name.
        HttpManager.getDownloader().download(url, PatchPaths.baseDir, new PatchDownloadCallback(this));
    }

    final void applyPatch() {
        try {
            File file = new File(PatchPaths.patchFilePath);
            // Either failed precondition shows the same generic error toast instead of starting
            // the merge.
            if(!ApkUtils.isPackageInstalled(context, "com.beltarel.base")) {
                Toast.makeText(context, context.getString(R.string.error_occur), Toast.LENGTH_LONG).show();
            } else if(!file.exists()) {
                Toast.makeText(context, context.getString(R.string.error_occur), Toast.LENGTH_LONG).show();
            } else {
                new PatchTask(this).execute();
            }
        } catch (Exception e) {
            Log.e("ApkHelper", "-->" + e.getMessage());
            e.printStackTrace();
        }
    }

    final void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
