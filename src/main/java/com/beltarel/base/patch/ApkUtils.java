/*
 * Static helpers for the patch flow: they check whether a package is installed, find an installed
 * package's apk file, start the system installer for an apk path, and hash a file into 32
 * lowercase hex digits of MD5.
 */
package com.beltarel.base.patch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ApkUtils {
    public static boolean isPackageInstalled(Context context, String pKgName) {
        boolean rs = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Any exception from the lookup, the not-found case included, is read as not
            // installed.
            packageManager.getPackageInfo(pKgName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
            rs = false;
        }
        return rs;
    }
    public static String getApkSourcePath(Context ctx, String pkgName) {
        String path = null;
        // Returns null for an empty name or an unknown package; otherwise sourceDir, the path of
        // the package's apk.
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                PackageManager pm = ctx.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
                path = appInfo.sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return path;
    }
    public static void installApk(Context context, String path){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path),  "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static String md5(File file) {
        String md5 = null;
        // Returns null when the path is not a regular file or when hashing throws.
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            try {
                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                FileInputStream is = new FileInputStream(file);
                while (true) {
                    // Reads up to 1024 bytes at a time and feeds only the bytes actually read into
                    // the digest.
                    int read = is.read(buffer, 0, 1024);
                    if (read == -1)
                        break;
                    md5Digest.update(buffer, 0, read);
                }
                is.close();
                // Zero-padded to 32 digits: BigInteger.toString(16) alone drops leading zeros.
                md5 = String.format("%032x", new BigInteger(1, md5Digest.digest()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return md5;
    }
}
