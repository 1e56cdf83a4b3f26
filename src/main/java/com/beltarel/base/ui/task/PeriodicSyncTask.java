package com.beltarel.base.ui.task;

import android.os.Handler;

import com.beltarel.base.provider.call.TaskProvider;

class PeriodicSyncTask implements Runnable {
	final EndTaskService service;
	private final Handler handler;
	private final TaskProvider taskProvider;

	PeriodicSyncTask(EndTaskService context, TaskProvider taskProvider, Handler handler) {
		service = context;
		this.taskProvider = taskProvider;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// Reposts itself after every run, so purging repeats until EndTaskService.onDestroy
		// removes it. If purgeDoneTasks throws, the repost never happens.
		taskProvider.purgeDoneTasks();
		// runs again in ten minutes
		handler.postDelayed(this, 600000L);
	}
	
}
