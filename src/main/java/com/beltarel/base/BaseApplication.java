/*
 * Sets up process-wide state when the Android application starts and exposes it through static
 * members. onCreate stores the instance, initialises AppPreferences, starts the map manager with a
 * PermissionListener, sets AlarmManagerUtil.updateScheduled and builds the shared OSS client from
 * the two key fields. getCurrentUser caches the stored user in a static field, and static helpers
 * keep edit values in one synchronized map.
 */
package com.beltarel.base;

import android.app.Application;
import android.content.Context;

import com.aliyun.android.oss.OSSClient;
import com.baidu.mapapi.BMapManager;
import com.beltarel.base.entity.User;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AlarmManagerUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application {
	public static BaseApplication instance = null;
	public static BMapManager mapManager = null;
	public static User currentUser;
	
	public static String ossAccessKey = "YOUR_OSS_ACCESS_KEY_ID";
    public static String ossSecretKey = "YOUR_OSS_ACCESS_KEY_SECRET";
	private static OSSClient ossClient;    
    public  static int counter=0;
    
    /**
     * Both edit values share this map under fixed keys; a set replaces the earlier value and a get
     * before any set returns null.
     */
    private static Map sMap=Collections.synchronizedMap(new HashMap());
    public static void setEditId(Object obj){
    	sMap.put("edit_id", obj);
    }
    public static Object getEditId(){
    	return sMap.get("edit_id");
    }
    public static void setEditContent(Object obj){
    	sMap.put("edit_content", obj);
    }
    public static Object getEditContent(){
    	return sMap.get("edit_content");
    }
	
	public boolean permissionGranted=true; //是否得到百度map SDK授权
	@Override
	public void onCreate() {
		super.onCreate();
		ConsoleLogger.logString("BaseApplication","onCreate() "+Thread.currentThread().getId());
		// Must come before initBaiduMap, since PermissionListener writes through instance when the
		// map SDK reports its key check.
		instance = this;
		AppPreferences.init(instance);
		initBaiduMap(this);
		AlarmManagerUtil.updateScheduled=true;
		ossClient=new OSSClient();
		ossClient.setAccessId(ossAccessKey);
		ossClient.setAccessSecret(ossSecretKey);
		
	}

	public static OSSClient getOssClient(){
		return ossClient;
	}
	public  User getCurrentUser()
	{
	    // A null from AppPreferences is not cached, so the next call asks again.
	    if (currentUser == null)
	    {
	        currentUser = AppPreferences.getUser();
	    }
	    return currentUser;
	}

	public int getUserId()
	{
	    // Precondition: getCurrentUser must return a user, or this throws NullPointerException.
	    return getCurrentUser().getId();
	}
	
	public void initBaiduMap(Context context) {
		// The manager is built once per process, but init runs on every call.
		if (mapManager == null) {
			mapManager = new BMapManager(context);
		}

		//百度SDKkey
		mapManager.init("YOUR_BAIDU_MAP_KEY", new PermissionListener());
	}
}
