// Stand-in for Umeng's update check (com.umeng.update.UmengUpdateAgent), which no registry serves.
// The update service is not rebuilt: a check only logs that no update service is present.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "update check skipped (no update service; wifi only: " + updateOnlyWifi + ")");
	}
}
