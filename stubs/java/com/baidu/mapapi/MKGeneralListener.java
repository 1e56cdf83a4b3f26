// Stand-in for the Baidu map SDK's general listener (com.baidu.mapapi.MKGeneralListener), which no
// registry serves. Written from this project's callers.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	/** iError is 0 when the key was verified, non-zero otherwise. */
	void onGetPermissionState(int iError);
}
