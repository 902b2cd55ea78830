/*
 * Static logging helpers that send messages to the Android log under one fixed tag, with the
 * caller's tag placed inside the message; all output depends on one debug flag.
 */
package com.anythink.custom.adapter.util;

import android.util.Log;

public class LogUtil {
    /**
     * Compile-time false, so each method returns before building any string.
     */
    private static final boolean isDebug = false;

    public static final String TAG = "BeiZisAdapter";

    public static void d(String tag, String text) {
        if(!isDebug) return;
        Log.d(TAG, "[" + tag + "]: " + text);
    }

    /**
     * Also lists the current thread and every stack frame, one per line.
     */
    public static void dd(String tag, String text) {
        if(!isDebug) return;
        StringBuilder stringBuilder = new StringBuilder();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        stringBuilder.append("[current thread] name: ").append(Thread.currentThread().getName()).append(", id: ").append(Thread.currentThread().getId()).append("\n");
        for (int i = 0; i < stackTrace.length; ++i) {
            stringBuilder.append(stackTrace[i].getClassName()).append("(").append(stackTrace[i].getMethodName()).append(")").append("[Line: ").append(stackTrace[i].getLineNumber()).append("] \n");
        }
        Log.d(TAG, "[" + tag + "]: " + text + "\n" + stringBuilder.toString());
    }

    public static void i(String tag, String text) {
        if(!isDebug) return;
        Log.i(TAG, "[" + tag + "]: " + text);
    }

    public static void e(String tag, String text) {
        if(!isDebug) return;
        // Errors wrap the tag in angle brackets, not square ones.
        Log.e(TAG, "<" + tag + ">: " + text);
    }
}
