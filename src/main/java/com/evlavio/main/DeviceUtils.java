package com.evlavio.main;

/**
 * The backend's URLs and the keys of the interstitial gap settings. The backend's base URL is the
 * setting "evlavio.backend" (a system property).
 */
public class DeviceUtils {

    public static final String BACKEND = "evlavio.backend";

    public static final String windmillCpCount = "windmillCpCount";
    public static final String windmillCpGap = "windmillCpGap";
    public static final String windmillCpExpire = "windmillCpExpire";

    private static String url(String path) {
        return System.getProperty(BACKEND, "http://backend.evlavio.example") + path;
    }

    public static String getBannerRequest() {
        return url("/ad/banner/request");
    }

    public static String getBannerShow() {
        return url("/ad/banner/show");
    }

    public static String getCpRequest() {
        return url("/ad/cp/request");
    }

    public static String getCpShow() {
        return url("/ad/cp/show");
    }

    /** Followed by the app id. */
    public static String getCpGap() {
        return url("/ad/cp/gap?aid=");
    }

    public static String getNativeRequest() {
        return url("/ad/native/request");
    }

    public static String getNativeShow() {
        return url("/ad/native/show");
    }

    public static String getRewardRequest() {
        return url("/ad/reward/request");
    }

    public static String getRewardShow() {
        return url("/ad/reward/show");
    }

    /** Followed by the placement id. */
    public static String getRewardInterstitial() {
        return url("/ad/reward/interstitial?pid=");
    }

    /** Followed by the placement id. */
    public static String sendReward() {
        return url("/ad/reward/send?pid=");
    }

    public static String getSplashRequest() {
        return url("/ad/splash/request");
    }

    public static String getSplashShow() {
        return url("/ad/splash/show");
    }

    /** Followed by the placement id. */
    public static String getSplashInterstitial() {
        return url("/ad/splash/interstitial?pid=");
    }

    public static String getErrorMessageRequest() {
        return url("/ad/error");
    }
}
