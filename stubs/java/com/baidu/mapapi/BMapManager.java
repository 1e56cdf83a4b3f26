// Stand-in for the Baidu map SDK's manager (com.baidu.mapapi.BMapManager), which no registry serves.
// The key check stays in force: no Baidu key server is reachable, so a placeholder key (and any key
// that cannot be checked) is reported through the listener as NOT verified.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	/** Permission state reported when the key was not verified. */
	public static final int E_PERMISSIONCHECK_KEY_ERROR = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(E_PERMISSIONCHECK_KEY_ERROR);
		}
		return true;
	}
}
