package com.gartevik.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.gartevik.config.SdkBootstrap;

public class BatteryUtils {
    /** "level%,charging" from the sticky battery broadcast, or "" when there is none. */
    public static String getBatteryInfo() {
        try {
            Intent battery = SdkBootstrap.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            return level + "," + (charging ? 1 : 0);
        } catch (Throwable th) {
            return "";
        }
    }
}
