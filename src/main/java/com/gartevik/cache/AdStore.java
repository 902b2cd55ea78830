package com.gartevik.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartevik.config.SdkBootstrap;

import java.io.File;

/** The SDK's settings, kept in the app's SharedPreferences; before init the defaults answer. */
public class AdStore {
    private static SharedPreferences prefs() {
        Context context = SdkBootstrap.getAppContext();
        return context == null ? null : context.getSharedPreferences("jj_syxj_sdk", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getLong(key, def);
    }

    public static void putLong(String key, long value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getString(key, def);
    }

    public static void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putString(key, value).apply();
    }

    public static String getLogDir() {
        Context context = SdkBootstrap.getAppContext();
        if (context == null) return null;
        File dir = new File(context.getFilesDir(), "jj_log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
