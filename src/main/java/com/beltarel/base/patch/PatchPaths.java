/*
 * Fixed file locations for patching, built from FileUtils.apkDir: the download directory, the
 * downloaded patch file and the temporary merged apk. As static finals they are computed once,
 * when the class loads.
 */
package com.beltarel.base.patch;

import android.os.Environment;

import com.beltarel.base.util.device.FileUtils;

import java.io.File;

public class PatchPaths
{
  public static final String externalStorageDir = Environment.getExternalStorageDirectory() + File.separator;

  public static final String tempApkPath = FileUtils.apkDir + File.separator + "temp.apk";

  public static final String baseDir = FileUtils.apkDir;

  public static final String patchFilePath = FileUtils.apkDir + File.separator + "ecrm.patch";
}
