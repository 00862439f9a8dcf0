/*
 * One process-wide pool of five threads runs submitted tasks; a sixth waits in the unbounded queue
 * until a thread frees up, and nothing here shuts it down.
 */
package com.renrorio.snly.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：网络请求和数据库读写在此执行
 */
public class ThreadPoolManager {

	private static final ThreadPoolManager instance = new ThreadPoolManager();
	private final ExecutorService pool = Executors.newFixedThreadPool(5);

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
