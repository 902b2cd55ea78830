/*
 * Holds the splash interstitial settings as shared static state, which SplashAdListener's
 * background fetch fills in. loadIn shows an interstitial when the feature is on and the persisted
 * splash count fits the gap. loadIn and the fetch both lock the class, so their reads and writes
 * of the settings do not interleave. The showing path loads a new ATInterstitial for pid and shows
 * it in the given activity once it has loaded.
 */
package com.evlavio.main.tn;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.evlavio.main.CacheUtil;

public class SplashInterstitialParams {

    public static Integer init = 0;// 0: 关闭 1：开启
    public static String pid = "";// 广告id
    public static Integer gap = 1;// 间隔
    /**
     * Default activity name, replaced by the fetched activity value; nothing in this class reads
     * it.
     */
    public static String activityName = "HomeActivity";
    /**
     * SplashAdListener sets this to true on each show; nothing in this class reads or clears it.
     */
    public static Boolean splashMark = false;
    public static String splashTimes = "splashTimes";

    public static synchronized void loadIn(Activity activity) {
        if (init == 1) {
            Integer num = CacheUtil.getInt(splashTimes, 0);
            Integer remainder = 2;
            if (gap != 0) {
                // With gap 1 every count gives 0, so each call shows an interstitial; with gap 2
                // only even counts do; gap 0 keeps the remainder at 2, so none is shown.
                remainder = num % gap;
            }
            if (remainder == 0) {
                loadManualCp(activity);
            }
        }
    }

    private static void loadManualCp(Activity activity) {
        // A new ATInterstitial is made on each call and is shown from its own load callback; load
        // failures are ignored.
        ATInterstitial interstitial = new ATInterstitial(activity, pid);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                interstitial.show(activity);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {

            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {

            }
        });
        interstitial.load();
    }
}
