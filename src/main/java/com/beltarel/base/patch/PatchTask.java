/*
 * Merges the downloaded patch into the installed apk off the main thread, checks that the merged
 * apk carries the same signing certificate as the installed package, and on success hands it to
 * the system installer. doInBackground returns a code that onPostExecute turns into a toast on the
 * main thread.
 */
package com.beltarel.base.patch;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cundong.utils.PatchUtils;

class PatchTask extends AsyncTask<String, Integer, Integer> {
    PatchTask(PatchManager owner) {
        this.owner = owner;
    }

    protected Integer doInBackground(String... params) {
        return doPatch(params);
    }

    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    // 1: merged and signature matches, -1: signature mismatch, -2: merge failed, -3: source apk not found
    protected Integer doPatch(String... params) {
        String sourceApkPath = ApkUtils.getApkSourcePath(owner.context, "com.beltarel.base");
        if(!TextUtils.isEmpty(sourceApkPath)) {
            // A return of 0 from PatchUtils.patch counts as success; the call takes the source
            // apk, the output path for the merged apk and the patch file.
            if(PatchUtils.patch(sourceApkPath, PatchPaths.tempApkPath, PatchPaths.patchFilePath) == 0) {
                String newAkpSign = PackageSignatureUtils.getSignatureFromApk(PatchPaths.tempApkPath);
                String installedApkSign = PackageSignatureUtils.getInstalledSignature(owner.context, "com.beltarel.base");
                // Both signatures must be present and equal; a null from either lookup counts as a
                // mismatch and gives -1.
                if(!TextUtils.isEmpty(newAkpSign) && !TextUtils.isEmpty(installedApkSign) && newAkpSign.equals(installedApkSign)) {
                    return 1;
                }
                return -1;
            } else {
                return -2;
            }
        } else {
            return -3;
        }
    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        // Each failure code shows its own toast and only 1 installs; a code outside these four
        // shows nothing.
        switch (result) {
            case -3:
                owner.showToast("无法获取packageName为com.ejia.base的源apk文件，只能整包更新了！");
                break;
            case -2:
                owner.showToast("新apk已合成失败");
                break;
            case -1:
                owner.showToast("新apk已合成失败，签名不一致");
                break;
            case 1:
                String msg = "新apk已合成成功：" + PatchPaths.tempApkPath;
                owner.showToast(msg);
                // The install is started from the manager's stored context.
                ApkUtils.installApk(owner.context, PatchPaths.tempApkPath);
                break;
        }
    }

    final PatchManager owner;
}
