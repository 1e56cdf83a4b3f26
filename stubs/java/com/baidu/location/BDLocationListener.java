// Stand-in for the Baidu location SDK's listener (com.baidu.location.BDLocationListener), which no
// registry serves. Written from this project's callers.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
