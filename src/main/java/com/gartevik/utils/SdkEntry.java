package com.gartevik.utils;

import android.content.Context;

import com.gartevik.ad.AdReportManager;
import com.gartevik.ad.IncentiveAdManager;
import com.gartevik.cache.AdStore;
import com.gartevik.config.SdkBootstrap;
import com.gartevik.open.AdManager;

public class SdkEntry {
    public static String getVersion() {
        return "7.4";
    }

    public static void init(Context context, String appKey) {
        String procName = CommonUtils.getCurrentProcessName(context);
        // Initialise only in the main process
        if (StringUtils.isEmpty(procName) || context.getApplicationContext().getPackageName().equalsIgnoreCase(procName)) {
            try {
                SdkBootstrap.init(context, appKey);
                AdReportManager.getInstance().scheduleClickReport("");
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public static void requestIncentiveAd(String adType, AdManager.IncentiveAdListener listener) {
        IncentiveAdManager.getInstance().requestIncentiveAd(adType, listener);
    }

    public static void requestIncentiveAdWithId(String adType, String adId, AdManager.IncentiveAdListener listener) {
        IncentiveAdManager.getInstance().requestIncentiveAd(adType, adId, listener);
    }

    public static int getProgressColor() {
        return AdStore.getInt("webview_progress_color", -32768);
    }
}
