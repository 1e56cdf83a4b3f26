// Stand-in for com.cundong.utils.PatchUtils (native bspatch in libApkPatchLibrary.so, not served by any registry).
// patch(oldPath, newPath, patchPath) applies a BSDIFF40 patch (bzip2-compressed control, diff and extra
// blocks) to the old file and writes the new one; 0 means success. The work is handed on to jbsdiff
// (io.sigpipe:jbsdiff, Maven Central), a plain-Java bspatch.
package com.cundong.utils;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class PatchUtils {

    public static int patch(String oldApkPath, String newApkPath, String patchPath) {
        try {
            byte[] oldBytes = Files.readAllBytes(new File(oldApkPath).toPath());
            byte[] patchBytes = Files.readAllBytes(new File(patchPath).toPath());
            OutputStream out = new FileOutputStream(newApkPath);
            try {
                Patch.patch(oldBytes, patchBytes, out);
            } finally {
                out.close();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
