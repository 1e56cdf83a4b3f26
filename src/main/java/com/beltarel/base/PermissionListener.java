/*
 * Copies the map SDK's key check into BaseApplication.instance.permissionGranted: zero gives true,
 * anything else false.
 */
package com.beltarel.base;

import com.baidu.mapapi.MKGeneralListener;

class PermissionListener implements MKGeneralListener{

	@Override
	public void onGetNetworkState(int state) {
		
	}

	@Override
	public void onGetPermissionState(int iError) {//非零值表示key验证未通过
		if(iError !=0){
			BaseApplication.instance.permissionGranted=false;
		}else{
			BaseApplication.instance.permissionGranted=true;
		}
	}
	
}
