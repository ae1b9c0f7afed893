package com.melvitix.core.control;

import android.os.Handler;
import android.os.Looper;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.interf.ControlObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app notification bus: every screen (BaseActivity, BaseFragment) registers an observer
 * while it lives, and sendNotification hands an action and its message to all of them on the main
 * thread, in the order they registered.
 */
public class Controller {

	private static final List<ControlObserver> observers = new ArrayList<ControlObserver>();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void registerObserver(ControlObserver observer) {
		synchronized (observers) {
			if (observer != null && !observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	public static void unregisterObserver(ControlObserver observer) {
		synchronized (observers) {
			observers.remove(observer);
		}
	}

	public static void sendNotification(final BaseActivity act, final String action, final String msg,
			final ObserverCallback callback) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					sendNotification(act, action, msg, callback);
				}
			});
			return;
		}
		List<ControlObserver> targets;
		synchronized (observers) {
			targets = new ArrayList<ControlObserver>(observers);
		}
		for (ControlObserver observer : targets) {
			observer.execute(act, action, msg, callback);
		}
	}
}
