package com.fl.saas.config.utils;

import android.util.Log;

public class LogcatUtil {

    private static final String TAG = "YdSDK";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
