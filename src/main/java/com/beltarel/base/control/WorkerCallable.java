/*
 * The pool runs this callable. It lowers the thread to background priority and then calls
 * doInBackground with the params that execute stored.
 */
package com.beltarel.base.control;

import android.os.Process;

class WorkerCallable extends WorkerTask
{
    final AbsNormalAsyncTask task;
	
     WorkerCallable(AbsNormalAsyncTask task){
		this.task = task;
	}
    
	@Override  
    public Object call() {  
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);  
       // 任务耗时操作  
        return task.doInBackground(params);  
    }  


}
