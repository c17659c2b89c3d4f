/*
 * Runs upload tasks on a one-thread pool, so they execute one at a time in submission order. It
 * records each task by key so subclasses can refuse duplicates until removeTask is called.
 */
package cc.velroro.hotapp.api;

import hk.taldazo.common.log.Logger;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class UploadTaskPool{
	private final String logTag = "MultiUpload";
	private final int threadCount = 1;
	private final Executor executor = Executors
			.newFixedThreadPool(threadCount);
	/**
	 * Entries leave this map only through removeTask; finishing a task does not clear it.
	 */
	private HashMap runningTasks = new HashMap();

	protected synchronized void startTask(String key, Runnable runnable) {
		executor.execute(runnable);
      runningTasks.put(key, runnable);
	}

	protected synchronized void removeTask(String key) {
		if(runningTasks.containsKey(key)){
			Logger.log(logTag, key + " 图片被移除线程池...");
			runningTasks.remove(key);
		}
	}

	protected synchronized boolean isUploading(String key){
		if(runningTasks.containsKey(key)){
			Logger.log(logTag, key + "图片已在线程池中上传...");
			return true;
		}
		return false;
	}
}
