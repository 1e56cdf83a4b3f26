/*
 * Runs task callbacks on the looper of the thread that created the static resultHandler in
 * AbsNormalAsyncTask. Message 1 finishes the task with data[0], message 2 reports progress and
 * message 3 reports cancellation.
 */
package com.beltarel.base.control;

import android.os.Handler;
import android.os.Message;

    /** 
     * 运用Handler来发送与处理消息 
     */  
    class ResultHandler extends Handler {  
        @Override  
        public void handleMessage(Message msg) {  
            TaskResult result = (TaskResult) msg.obj;  
            switch (msg.what) {  
            // TaskFuture sends a single result wrapped in a varargs array, so only data[0] is
            // passed on.
            case 1:
                // 任务完成  
                result.task.finish(result.data[0]);  
                break;  
            case 2: 
                // 任务进行中  
                result.task.onProgressUpdate(result.data);  
                break;
            case 3:  //任务取消
            	 result.task.onCancelled();  
                 break;
            }  
        }  
    }
