/*
 * A lazily created, process-wide singleton wrapping a fixed pool of processor-count-plus-one
 * threads, for example five threads on four cores. Posted tasks queue while every thread is busy.
 */
package com.autonavi.cmccmap.locversion.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocVerThreadPool {

	/**
	 * Volatile, together with the locked second null check, so other threads never see a partly
	 * built instance.
	 */
	private static volatile LocVerThreadPool instance = null;

	private ExecutorService fixedThreadPool = null;

	private LocVerThreadPool() {
		int cpuNums = Runtime.getRuntime().availableProcessors();

		fixedThreadPool = Executors.newFixedThreadPool(cpuNums + 1);
	}

	private static final byte[] lock = new byte[0];

	public static LocVerThreadPool instance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new LocVerThreadPool();
				}
			}
		}
		return instance;
	}

	public void postRunnable(Runnable runable) {
		fixedThreadPool.execute(runable);
	}
}
