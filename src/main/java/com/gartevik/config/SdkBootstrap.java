package com.gartevik.config;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.gartevik.activity.ActivityTracker;
import com.gartevik.activity.AppInstallReceiver;
import com.gartevik.cache.AdStore;
import com.gartevik.cache.RemoteConfig;
import com.gartevik.http.Md5Util;
import com.gartevik.utils.CommonUtils;
import com.gartevik.utils.FileLogger;
import com.gartevik.utils.LocationHelper;
import com.gartevik.utils.RemoteConfigLoader;

public class SdkBootstrap {
    public static String channel = "";
    public static String extraJson = "";
    public static String localCity = "";
    public static String packageName = "";
    public static String releaseTime = "20210428";
    public static int reserved = 0;
    public static String rewardAppId = "";
    public static String tbsSdkVersion = "";
    public static String tbsVersion = "";
    public static int versionCode;
    public static String versionName = "";
    // R is compiled into the SDK, so the ids need no lookup by name
    public static boolean layoutAvailable = true;
    private static Context appContext;
    private static Context installsHeardBy;

    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context, String appKey) {
        appContext = context.getApplicationContext();
        rewardAppId = appKey;
        packageName = appContext.getPackageName();
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (Throwable th) {
        }
        // The third-party ad SDKs the app holds, sent to the host and checked before an SDK ad loads
        try {
            Class.forName("com.qq.e.comm.managers.GDTADManager");
            extraJson = "[\"gdtsdk\"]";
        } catch (Throwable th) {
        }
        localCity = AdStore.getString("local_city", "");
        FileLogger.log("SdkBootstrap", "init " + appKey);
        // Installs of downloaded apps (cpa reports): since Android 8 only a receiver registered at run time hears
        // them; a subclass, as Robolectric hands broadcasts naming AppInstallReceiver to each registered one too
        if (installsHeardBy != appContext) {
            IntentFilter installs = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            installs.addDataScheme("package");
            appContext.registerReceiver(new AppInstallReceiver() {
            }, installs);
            installsHeardBy = appContext;
        }
        ActivityTracker.getInstance().registerCallbacks(CommonUtils.getApplication(appContext));
        LocationHelper.getLocation();
        RemoteConfig.loadConfig();
        RemoteConfigLoader.fetchRemoteConfig();
    }

    /** The file an image of the url is cached in. */
    public static String getCacheFilePath(String url) {
        return new java.io.File(appContext.getCacheDir(), Md5Util.md5Hex(url)).getAbsolutePath();
    }
}
