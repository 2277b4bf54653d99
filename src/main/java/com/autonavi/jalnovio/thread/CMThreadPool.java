/*
 * Lazily creates one process-wide cached thread pool and hands runnables to it; idle threads are
 * reused, and new ones start when none is free, with no upper bound.
 */
package com.autonavi.jalnovio.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMThreadPool {
	private static final byte[] lock = new byte[0];
	private static final Logger logger = LoggerFactory.getLogger("CMThreadPool");
	private static volatile CMThreadPool instance = null;
	private ExecutorService mExecutorService = null;

	private CMThreadPool() {
		logger.debug("CMThreadPool init");
		mExecutorService = Executors.newCachedThreadPool();
	}

	/**
	 * Double-checked locking; the volatile field makes the constructed pool visible to other
	 * threads.
	 */
	public static CMThreadPool instance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new CMThreadPool();
				}
			}
		}
		return instance;
	}

	public void executeRunnable(Runnable runnable) {
		mExecutorService.execute(runnable);
	}
}
