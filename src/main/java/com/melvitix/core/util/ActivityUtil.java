package com.melvitix.core.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app's open screens, in the order they opened (BaseActivity adds and removes itself). */
public class ActivityUtil {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void addActivity(Activity activity) {
		if (activity != null) {
			activities.add(activity);
		}
	}

	public static synchronized void delActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * The most recently opened screen that is still open. With none open it throws
	 * ArrayIndexOutOfBoundsException (the push receiver then starts the app).
	 */
	public static synchronized Activity getTopActivity() {
		Activity[] open = activities.toArray(new Activity[0]);
		return open[open.length - 1];
	}
}
