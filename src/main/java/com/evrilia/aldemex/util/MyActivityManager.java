/*
 * Keeps one shared list of open screens: addActivity lists a screen once, finishActivity closes
 * and drops one listed screen, and finishAllActivity closes every listed screen and empties the
 * list.
 */
package com.evrilia.aldemex.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one flow (login, register...), so that the flow can be closed at once.
 */
public class MyActivityManager {

    private static final MyActivityManager instance = new MyActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static MyActivityManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // The contains check keeps a screen that registers twice from being listed twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null && activities.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        // Loops over a copy, so a change to the list while screens finish can't disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
