/*
 * One process-wide registry of activities, reached through getInstance. Callers add and remove
 * their own activities, and popAllActivity finishes each registered one and then empties the list.
 */
package com.xw.powersave.hottest.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that they can all be closed at once.
 */
public class SJActivityUtil {

    private static final SJActivityUtil INSTANCE = new SJActivityUtil();
    private final List<Activity> activities = new ArrayList<>();

    public static SJActivityUtil getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void popAllActivity() {
        // Looping over a copy keeps the loop valid even if the list changes while activities
        // finish.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
