package com.wfs.common;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stack of activities: each screen adds itself when created, and screens are closed
 * through here by instance or by class.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** True while an activity of that class is open and not finishing. */
    public boolean hasActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass() == cls) {
                finishActivity(activity);
            }
        }
    }

    /** Finishes the newest activity that is not finishing yet. */
    public void finishCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                finishActivity(activities.get(i));
                return;
            }
        }
    }

    public void finishAllActivity() {
        finishOtherActivities(null);
    }

    public void finishOtherActivities(Class<?> kept) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass() != kept) {
                finishActivity(activity);
            }
        }
    }

    public void appExit(Context context) {
        finishAllActivity();
    }
}
