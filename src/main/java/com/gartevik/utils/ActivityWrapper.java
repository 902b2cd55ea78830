package com.gartevik.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Event: an activity of the app was resumed. */
public class ActivityWrapper {
    public final WeakReference<Activity> activity;

    public ActivityWrapper(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
