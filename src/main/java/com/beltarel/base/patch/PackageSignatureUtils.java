/*
 * Produces signing-certificate strings in the form Signature.toCharsString gives, either from an
 * apk file on disk or from an installed package, so PatchTask can compare the two. The file path
 * opens the archive as a verifying jar; the installed path asks PackageManager.
 */
package com.beltarel.base.patch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PackageSignatureUtils {
    public static String getSignatureFromApk(String apkPath) {
        String sign = null;
        try {
            // PackageParser(String) and its collectCertificates are gone since API 21: the signer certificate is
            // read from the apk's jar signature, every entry read through (a changed entry throws) and signed alike.
            JarFile jarFile = new JarFile(apkPath, true);
            Certificate[] certs = null;
            try {
                byte[] buffer = new byte[8192];
                for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements(); ) {
                    JarEntry entry = entries.nextElement();
                    // Directories have no content to verify, and META-INF holds the signature
                    // files themselves, which JarFile does not report as signed.
                    if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                        continue;
                    }
                    InputStream in = jarFile.getInputStream(entry);
                    try {
                        // Reading to the end is required: getCertificates returns certificates
                        // only once the entry's stream is fully read, and the digest is checked
                        // during that read.
                        while (in.read(buffer) != -1) {
                        }
                    } finally {
                        in.close();
                    }
                    Certificate[] entryCerts = entry.getCertificates();
                    // Only the first certificate of each entry is compared, against the one
                    // carried forward from the previous entry.
                    if (entryCerts == null || (certs != null && !entryCerts[0].equals(certs[0]))) {
                        throw new SecurityException(apkPath + ": " + entry.getName() + " is not signed alike");
                    }
                    certs = entryCerts;
                }
            } finally {
                jarFile.close();
            }
            // Any exception, such as a SecurityException for mixed signers or no signed entries at
            // all, ends in a null result.
            sign = new Signature(certs[0].getEncoded()).toCharsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
    public static String getInstalledSignature(Context ctx, String packageName) {
        String sign = null;
        // Lists every installed package with signatures and takes signatures[0] of the one whose
        // name matches; a name not found leaves null.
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
