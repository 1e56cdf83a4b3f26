package com.beltarel.base.control;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs doInBackground on a shared pool and delivers callbacks through resultHandler; each instance
 * runs once.
 */
public abstract class AbsNormalAsyncTask{

	/**
	 * Indicates the current status of the task.  Each status will be set only once
	 * during the lifetime of a task.
	 */
	public enum Status {
	    /**
	     * Indicates that the task has not been executed yet.
	     */
	    PENDING,
	    /**
	     * Indicates that the task is running.
	     */
	    RUNNING,
	    /**
	     * Indicates that {@link AbsNormalAsyncTask#onPostExecute} has finished.
	     */
	    FINISHED,
	}

	private static final BlockingQueue workQueue = new LinkedBlockingQueue(5);
	private static final ThreadFactory threadFactory = new AsyncTaskThreadFactory();
	/**
	 * Up to 8 threads start first, then up to 5 tasks queue, then extra threads are added up to
	 * 128; beyond that execute throws RejectedExecutionException. For example, the 14th concurrent
	 * task starts a ninth thread.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(8, 128, 10L, TimeUnit.SECONDS, workQueue,threadFactory);

	/**
	 * This handler is created when the class is first initialised, so callbacks run on that
	 * thread's looper.
	 */
	static final ResultHandler resultHandler = new ResultHandler();
	
	private volatile Status status = Status.PENDING;

	private final WorkerTask worker;
	private final FutureTask future;
	
	protected void onPreExecute() {
	}

	
	protected abstract Object doInBackground(Object... params);

	
	protected void onPostExecute(Object result) {
	}

	
	protected void onProgressUpdate(Object... values) {
	}

	
	 protected void onCancelled() {  
   }  

	
	public final boolean isCancelled() {
		return future.isCancelled();
	}

	public final AbsNormalAsyncTask execute(Object... params) {
		// A task may be executed only once, and any second call throws.
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task: the task has already been executed (a task can be executed only once)");
			}
		}

		status = Status.RUNNING;

		// onPreExecute runs on the calling thread before the work is queued.
		onPreExecute();

		// add Task
		worker.params = params;
		executor.execute(future);

		return this;
	}


	void finish(Object result) {  
		// A cancelled task reports null to onPostExecute, and status becomes FINISHED only
		// afterwards.
		onPostExecute(isCancelled() ? null : result);  
		status = Status.FINISHED;  
	}  
	
	public AbsNormalAsyncTask(){
		this.worker = new WorkerCallable(this);
		this.future = new TaskFuture(this, this.worker);
	}
   
}
