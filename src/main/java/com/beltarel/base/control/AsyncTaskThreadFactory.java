/*
 * Names each pool thread "AsyncTask #1", "#2" and so on, using an atomic counter so that threads
 * created concurrently get distinct numbers.
 */
package com.beltarel.base.control;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class AsyncTaskThreadFactory implements ThreadFactory  {
	
		private final AtomicInteger threadCount=new AtomicInteger(1);
		
		@Override
	public Thread newThread(Runnable r) {
	 return new Thread(r,"AsyncTask #" + threadCount.getAndIncrement());  
	
	}

}
