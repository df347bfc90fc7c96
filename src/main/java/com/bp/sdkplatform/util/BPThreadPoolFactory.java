/*
 * Lazily creates one shared cached thread pool and runs tasks on it. A cached pool reuses idle
 * threads and starts new ones when none are free.
 */
package com.bp.sdkplatform.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *线程池
 */
public class BPThreadPoolFactory{
	
	private ExecutorService threadPool;
	private static BPThreadPoolFactory mInstance;
	
	private BPThreadPoolFactory() {
		threadPool = Executors.newCachedThreadPool();
	}
	
	public static BPThreadPoolFactory getInstance() {
		if (mInstance==null) {
			mInstance = new BPThreadPoolFactory();
		}
		return mInstance;
	}
	
	public void execute(Runnable run){
		// submit wraps the task in a Future that is discarded, so an exception thrown by run is
		// not reported.
		threadPool.submit(run);
	}
	
	public void stopAll(){
	}
}
