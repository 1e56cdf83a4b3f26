// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry serves.
// The analytics service is not rebuilt: sessions are only timed locally per screen and logged.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static final Map<String, Long> sessionStarts = new HashMap<String, Long>();

	public static synchronized void onResume(Context context) {
		sessionStarts.put(context.getClass().getName(), SystemClock.elapsedRealtime());
	}

	public static synchronized void onPause(Context context) {
		Long start = sessionStarts.remove(context.getClass().getName());
		if (start != null) {
			Log.d(TAG, context.getClass().getSimpleName() + " session "
					+ (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}
}
