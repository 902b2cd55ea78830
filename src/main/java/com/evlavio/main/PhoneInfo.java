package com.evlavio.main;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The ids the reports carry: the app's id (Global.aid) and this install's device id, kept in the
 * app's preferences once an MK ad has handed over the app's context.
 */
public class PhoneInfo {

    private static PhoneInfo instance;
    private static Context context;

    private final String deviceId = deviceId();

    /** The MK ads call this with their context before they report. */
    public static void init(Context context) {
        PhoneInfo.context = context.getApplicationContext();
    }

    public static synchronized PhoneInfo getInstance() {
        if (instance == null) {
            instance = new PhoneInfo();
        }
        return instance;
    }

    public String getAppid() {
        return Global.aid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    private static String deviceId() {
        String id = UUID.randomUUID().toString();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("gap", Context.MODE_PRIVATE);
            id = preferences.getString("deviceId", id);
            preferences.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
