/*
 * Keeps the open activities in a list in creation order, plus references to the current and top
 * activity. Callers add and remove activities themselves. removeActivity also clears either
 * reference that points to the removed activity, so it is not held after it goes.
 */
package com.privavel.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, in the order they were created, with the one in front.
 */
public class ActivityStackManager {

    public List<Activity> activities = new ArrayList<Activity>();
    public Activity currentActivity;
    public Activity topActivity;

    /**
     * The holder class creates sInstance when it is first used.
     */
    public static class InstanceHolder {
        public static final ActivityStackManager sInstance = new ActivityStackManager();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        // Only a reference to this same activity is cleared; a newer current activity is kept.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void setTopActivity(Activity activity) {
        topActivity = activity;
    }
}
