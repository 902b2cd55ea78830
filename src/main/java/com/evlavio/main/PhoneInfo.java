package com.evlavio.main;

import java.util.UUID;

/**
 * The ids the reports carry: the app's id (Global.aid) and this install's device id.
 */
public class PhoneInfo {

    private static PhoneInfo instance;

    private final String deviceId = UUID.randomUUID().toString();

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
}
