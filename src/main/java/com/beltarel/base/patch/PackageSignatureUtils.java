package com.beltarel.base.patch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class PackageSignatureUtils {
    public static String getSignatureFromApk(String apkPath) {
        String sign = null;
        try {
            Class<?> packageParserClz = Class.forName("android.content.pm.PackageParser");
            Constructor<?> pkgParserCt = packageParserClz.getConstructor(String.class);
            Object packageParser = pkgParserCt.newInstance(apkPath);
            DisplayMetrics localDisplayMatrics = new DisplayMetrics();
            localDisplayMatrics.setToDefaults();
            Method parePackager = packageParserClz.getDeclaredMethod("parsePackage", File.class,  String.class, DisplayMetrics.class, Integer.TYPE);
            Object packageObj = parePackager.invoke(packageParser, new File(apkPath), apkPath, localDisplayMatrics, PackageManager.GET_SIGNATURES);
            Method collectCertificatesMet = packageParserClz.getDeclaredMethod("collectCertificates",packageObj.getClass(), Integer.TYPE);
            collectCertificatesMet.invoke(packageParser, packageObj, PackageManager.GET_SIGNATURES);
            Field mSignaturesField = packageObj.getClass().getDeclaredField("mSignatures");
            Signature[] sigs = (Signature[]) mSignaturesField.get(packageObj);
            sign = sigs[0].toCharsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
    public static String getInstalledSignature(Context ctx, String packageName) {
        String sign = null;
        List<PackageInfo> packageInfos = ctx.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : packageInfos) {
            if(packageInfo.packageName.equals(packageName)) {
                sign = packageInfo.signatures[0].toCharsString();
                break;
            }
        }
        return sign;
    }
}
