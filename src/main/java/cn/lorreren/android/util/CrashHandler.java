/*
 * Crash reporter. register installs the singleton as a thread's uncaught-exception handler and
 * remembers the default handler. On a crash it stores a device string and a trimmed stack trace in
 * package fields. It then runs CrashReportTask on a new thread that reads those fields, waits for
 * it and passes the exception on.
 */
package cn.lorreren.android.util;

import android.os.Build;

import cn.lorreren.android.core.Constants;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 该类用来处理项目的整体异常崩溃
 * 
 */
public final class CrashHandler implements UncaughtExceptionHandler {

	private CrashHandler() {
	}

	private static CrashHandler instance = null;

	private UncaughtExceptionHandler defaultHandler = null;

	/**
	 * 同步获取该类的单例，确保线程安全
	 */
	public synchronized static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 
	 * 注册为该线程的异常处理器，并保存原默认处理器
	 */
	public final void register(Thread thread) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		thread.setUncaughtExceptionHandler(this);
	}

	private static String stackTraceToString(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append(ex.toString()).append("\r\n");
		StackTraceElement[] ste = ex.getStackTrace();
		// At most 50 frames of the top exception are written.
		for (int i = 0, len = ste.length <= 50 ? ste.length : 50; i < len; i++) {
			sb.append("\t" + ste[i] + "\r\n");
		}

		Throwable cause = ex.getCause();
		if (cause != null)
			appendCauses(sb, ste, cause, 1);

		return sb.toString();
	}

	private static void appendCauses(StringBuilder sb, StackTraceElement[] ste,
			Throwable ex, int causeLayerCoungt) {

		while (true) {
			StackTraceElement[] ste1 = ex.getStackTrace();
			int m = ste1.length - 1;
			int n = ste.length - 1;
			// Walks both traces from the end to skip frames the cause shares with its enclosing
			// trace; e.g. 10 frames with the last 7 in common leaves m at 2, so frames 0 to 2 are
			// printed.
			while (m >= 0 && n >= 0 && ste1[m].equals(ste[n])) {
				m--;
				n--;
			}
			sb.append("Caused by : " + ex + "\r\n");
			for (int i = 0, len = m <= 50 ? m : 50; i <= len; i++) {
				sb.append("\t" + ste1[i] + "\r\n");
			}

			// Counting starts at 1, so at most five causes are written.
			if (causeLayerCoungt >= 5)
				break;

			Throwable cause1 = ex.getCause();
			if (cause1 != null) {
				ex = cause1;
				ste = ste1;
				causeLayerCoungt += 1;
				continue;
			} else {
				break;
			}
		}

	}

	/**
	 * Reporting runs on a separate thread. This method waits for it before handing off to
	 * the default handler.
	 */
	public final void uncaughtException(Thread thread, Throwable ex) {

		/**
		 * 当异常存在时
		 */
		if (ex != null) {
			// 如果有异常发生时，需要发送错误报告
			Logger.info("CrashHandler", "app造成Crash 即将退出");
			// Both fields are set before the reporter thread starts, and Thread.start makes these
			// writes visible to that thread.
			deviceInfo = Build.MODEL + "^^" + Build.VERSION.SDK_INT + "^^"
					+ Constants.extraInfo;
			stackTrace = stackTraceToString(ex);

			// 发送给服务端
			Thread reporter = new Thread(new CrashReportTask(this));
			reporter.start();
			try {
				reporter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		// 交给原默认处理器处理
		if (defaultHandler == null)
			return;

		defaultHandler.uncaughtException(thread, ex);
	}

	String stackTrace = new String();
	String deviceInfo = new String();
}
