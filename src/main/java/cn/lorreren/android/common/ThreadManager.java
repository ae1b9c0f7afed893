/*
 * Keeps one shared cached thread pool in a static field, creating it on demand and shutting it
 * down on request.
 */
package cn.lorreren.android.common;

import cn.lorreren.android.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadManager {

	public static ExecutorService executor = null;

	/**
	 * Builds a new cached pool whenever getState is not -1, that is, when there is no pool or the
	 * current one has been shut down.
	 */
	public static synchronized void ensurePool() {
		if (getState() != -1) {
			executor = Executors.newCachedThreadPool();
		}
	}

	public static int getState() {
		if (executor == null) {
			return 0;
		} else if (executor.isShutdown()) {
			return 1;
		} else if (executor.isTerminated()) {
			return 2;
		} else {
			return -1;
		}
	}

	public static void shutdown() {
		try {
			executor.shutdown();
			executor = null;
		} catch (NullPointerException nullPointerException) {
			Logger.debug("ThreadManager", "线程池关闭异常");
			if (Logger.DEBUG) {
				nullPointerException.printStackTrace();
			}
		}
	}

	public static void shutdownNow() {
		executor.shutdownNow();
		executor = null;
	}
}
