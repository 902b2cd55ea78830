/*
 * Keeps a process-wide count of started activities and relays each resumed activity to an event
 * bus. Once registered with the application, the system calls the lifecycle methods; start and
 * stop keep the name list in step, and hasActivities reads it.
 */
package com.gartevik.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.gartevik.utils.ActivityWrapper;
import com.gartevik.utils.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Created eagerly, so getInstance never returns null and every caller shares this one list.
     */
    private static ActivityTracker instance = new ActivityTracker();
    // One entry per started activity, so two instances of one class count twice
    private List<String> activityNames = new ArrayList<>();
    /**
     * Set only after a successful registration; a null application leaves it false so a later call
     * can still register.
     */
    private boolean registered;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void registerCallbacks(Application application) {
        if (application != null) {
            if (registered) {
                return;
            }
            // Unregistering first ensures this object is never added twice, even if it was already
            // registered elsewhere.
            application.unregisterActivityLifecycleCallbacks(this);
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    /**
     * True while at least one start has no matching stop, e.g. after two starts and one stop.
     */
    public boolean hasActivities() {
        return !activityNames.isEmpty();
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        new WeakReference<>(activity);
        // Each resume posts a new wrapper on the shared bus.
        EventBus.getInstance().post(new ActivityWrapper(activity));
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        activityNames.add(activity.getLocalClassName());
    }

    public void onActivityStopped(Activity activity) {
        // List.remove drops only the first matching name, so with two running instances of one
        // class one entry remains.
        activityNames.remove(activity.getLocalClassName());
    }
}
