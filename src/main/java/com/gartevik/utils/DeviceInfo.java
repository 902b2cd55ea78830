package com.gartevik.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.gartevik.cache.AdStore;
import com.gartevik.config.SdkBootstrap;

import java.util.UUID;

/** Device values for the request headers; each answers "" (or 0) where the device won't tell. */
public class DeviceInfo {
    private static Context context() {
        return SdkBootstrap.getAppContext();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getImei() {
        try {
            return orEmpty(telephony().getDeviceId());
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getSubscriberId() {
        try {
            return orEmpty(telephony().getSubscriberId());
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getSimOperator() {
        try {
            return orEmpty(telephony().getSimOperator());
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getMacAddress() {
        try {
            return orEmpty(((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getAndroidId() {
        try {
            return orEmpty(Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Throwable th) {
            return "";
        }
    }

    /** An id of this install, made once, for devices that give no other id. */
    public static String getFallbackId() {
        String id = AdStore.getString("fallback_id", "");
        if (StringUtils.isEmpty(id) && context() != null) {
            id = UUID.randomUUID().toString();
            AdStore.putString("fallback_id", id);
        }
        return id;
    }

    public static long getTotalMemory() {
        try {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            return info.totalMem;
        } catch (Throwable th) {
            return 0;
        }
    }

    public static long getTotalStorage() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Throwable th) {
            return 0;
        }
    }

    public static Point getScreenSize() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static double getScreenDiagonal() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
    }
}
