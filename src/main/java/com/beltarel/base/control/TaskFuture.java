/*
 * This future wraps a task's worker and, when done, posts the outcome to the shared result
 * handler. A normal completion posts message 1 with the result. A cancellation posts message 3 and
 * skips finish, so onPostExecute does not run. A failure in doInBackground is rethrown on the pool
 * thread and posts nothing.
 */
package com.beltarel.base.control;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask
{
    final AbsNormalAsyncTask task;
    TaskFuture(AbsNormalAsyncTask task, Callable callable) {
        super(callable);
        this.task = task;
    } 
    @Override
    protected void done() {
        Object result = null;
        try {
            // get() returns at once, because done runs only after the computation has completed or
            // been cancelled.
            result = get();
        } catch (InterruptedException e) {
            Log.w("AbsNormalAsyncTask", e);
        } catch (ExecutionException e) {
            // This exception is thrown on the pool thread, so no message is posted and neither
            // onPostExecute nor the listener is called.
            throw new RuntimeException(
                    "An error occured while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            // 3: task cancelled
            AbsNormalAsyncTask.resultHandler.obtainMessage(3, new TaskResult(task,
                    (Object[]) null)).sendToTarget();
            return;
        } catch (Throwable t) {
            throw new RuntimeException(
                    "An error occured while executing doInBackground()", t);
        }
        // 调用finish，最终回调onPostExecute
        AbsNormalAsyncTask.resultHandler.obtainMessage(1, new TaskResult(task, result))
                .sendToTarget();
    }
}
