/*
 * Holds one lazily created instance with a list that addActivity appends to and exit drains. Both
 * methods are synchronized, so a registration cannot interleave with an exit.
 */
package com.beltarel.base.util.device;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the app's activities so exit() can finish them all at once (logout, lost
 * authorisation). The process itself keeps running.
 */
public class AppExitUtil {
    private static AppExitUtil instance;

    /**
     * Weak references let a destroyed activity be garbage collected without being removed. Cleared
     * entries stay in the list until exit empties it.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private AppExitUtil() {
    }

    public static synchronized AppExitUtil getInstance() {
        if (instance == null) {
            instance = new AppExitUtil();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    public synchronized void exit() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
