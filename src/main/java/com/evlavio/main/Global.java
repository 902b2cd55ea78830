package com.evlavio.main;

import android.app.Activity;

/**
 * The SDK's shared state: the app's id and placement map (app ad id -> TopOn placement id, as JSON),
 * set by the app, the placement of each ad kind in use (set by the MK wrappers) and the activities
 * the interstitials show in.
 */
public class Global {

    public static String aid;
    public static String placement;

    public static String bannerPlacementId;
    public static String interstitialPlacementId;
    public static String nativePlacementId;
    public static String rewardPlacementId;
    public static String splashPlacementId;

    public static Activity interstitialActivity;
    public static Activity rewardInterstitialActivity;
}
