/*
 * Background service that repeatedly purges done tasks. onCreate builds a Handler on the service's
 * thread and schedules a PeriodicSyncTask ten minutes out; that task reposts itself, and onDestroy
 * drops every pending callback so the cycle ends with the service.
 */
package com.beltarel.base.ui.task;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.beltarel.base.provider.call.TaskProvider;

public class EndTaskService extends Service {

	private Handler handler;

	public EndTaskService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
	    // Returning null means clients cannot bind; start() is the way to run it.
	    return null;
	}
	
	public static void start(Context context) {
		context.startService(new Intent(context, EndTaskService.class));
	}

	@Override
	public void onCreate() {
		handler = new Handler();
		TaskProvider taskProvider = new TaskProvider(this);
		// runs every ten minutes
		handler.postDelayed(new PeriodicSyncTask(this, taskProvider, handler), 600000L);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// A null token removes every callback and message queued on this handler, including
			// the pending PeriodicSyncTask.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
