package com.fl.saas.config.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** Device and app facts the requests carry, and small helpers. */
public class DeviceUtil {

    private static Context sContext;
    private static final Handler UI = new Handler(Looper.getMainLooper());

    public static String appId = "";
    public static JSONArray appList;
    public static Map<String, Object> customMap;
    public static boolean deviceHasAccelerometerSensor;
    private static List<String> materialAdv = new ArrayList<>();

    public static void init(Context context, String id) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appId = id;
        SensorManager sm = (SensorManager) sContext.getSystemService(Context.SENSOR_SERVICE);
        deviceHasAccelerometerSensor = sm != null && sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getReqID(String placeId) {
        return placeId + "-" + UUID.randomUUID().toString().replace("-", "");
    }

    public static long getBootTime() {
        return SystemClock.elapsedRealtime();
    }

    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static JSONObject getAppInfo() {
        JSONObject app = new JSONObject();
        try {
            app.putOpt("app_id", appId);
            if (sContext != null) {
                app.putOpt("bundle", sContext.getPackageName());
                PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
                app.putOpt("app_version", info.versionName);
            }
        } catch (Exception ignore) {
        }
        return app;
    }

    public static JSONObject getDeviceInfo() {
        JSONObject device = new JSONObject();
        try {
            device.putOpt("os", "android");
            device.putOpt("osv", Build.VERSION.RELEASE);
            device.putOpt("make", Build.MANUFACTURER);
            device.putOpt("model", Build.MODEL);
            device.putOpt("w", getMobileWidth());
            device.putOpt("h", getMobileHeight());
            device.putOpt("network", getNetworkType());
            device.putOpt("oaid", OaidUtils.oaid);
            if (sContext != null) {
                device.putOpt("android_id", Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            }
        } catch (Exception ignore) {
        }
        return device;
    }

    public static boolean checkApkExist(String packageName) {
        try {
            sContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** 1 when the app may read the installed app list (the server sent one to check). */
    public static int isAppList() {
        return appList != null ? 1 : 0;
    }

    public static void setMaterialAdv(List<String> advIds) {
        materialAdv = advIds;
    }

    private static DisplayMetrics metrics() {
        return sContext != null ? sContext.getResources().getDisplayMetrics() : null;
    }

    public static int dip2px(float dp) {
        DisplayMetrics dm = metrics();
        return (int) (dp * (dm != null ? dm.density : 1) + 0.5f);
    }

    public static int px2dip(float px) {
        DisplayMetrics dm = metrics();
        float density = dm != null && dm.density > 0 ? dm.density : 1;
        return (int) (px / density + 0.5f);
    }

    public static int getMobileWidth() {
        DisplayMetrics dm = metrics();
        return dm != null ? dm.widthPixels : 0;
    }

    public static int getMobileHeight() {
        DisplayMetrics dm = metrics();
        return dm != null ? dm.heightPixels : 0;
    }

    /** "1" wifi, "2" mobile, "0" none or unknown. */
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "0";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
        } catch (Exception e) {
            return "0";
        }
    }

    public static void postUI(Runnable runnable) {
        UI.post(runnable);
    }

    public static void postUIDelayed(long delayMillis, Runnable runnable) {
        UI.postDelayed(runnable, delayMillis);
    }
}
