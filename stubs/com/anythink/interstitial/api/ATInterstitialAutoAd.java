/*
 * Stand-in for TopOn's com.anythink.interstitial.api.ATInterstitialAutoAd: keeps one ATInterstitial
 * loaded per placement, tells the auto-load listener, and loads again after each close.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATInterstitialAutoAd {

    private static Context context;
    private static ATInterstitialAutoLoadListener loadListener;
    private static final Map<String, ATInterstitial> ads = new HashMap<>();
    private static final Map<String, ATInterstitialAutoEventListener> eventListeners = new HashMap<>();

    public static void init(Context context, String[] placementIds, ATInterstitialAutoLoadListener listener) {
        ATInterstitialAutoAd.context = context;
        loadListener = listener;
        addPlacementId(placementIds);
    }

    public static void addPlacementId(String... placementIds) {
        for (final String id : placementIds) {
            if (id == null || ads.containsKey(id)) {
                continue;
            }
            ATInterstitial ad = new ATInterstitial(context, id);
            ad.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    if (loadListener != null) {
                        loadListener.onInterstitialAutoLoaded(id);
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    if (loadListener != null) {
                        loadListener.onInterstitialAutoLoadFail(id, adError);
                    }
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    if (eventListeners.get(id) != null) {
                        eventListeners.get(id).onInterstitialAdClicked(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    if (eventListeners.get(id) != null) {
                        eventListeners.get(id).onInterstitialAdShow(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    if (eventListeners.get(id) != null) {
                        eventListeners.get(id).onInterstitialAdClose(atAdInfo);
                    }
                    ads.get(id).load();
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                    if (eventListeners.get(id) != null) {
                        eventListeners.get(id).onInterstitialAdVideoStart(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    if (eventListeners.get(id) != null) {
                        eventListeners.get(id).onInterstitialAdVideoEnd(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    if (eventListeners.get(id) != null) {
                        eventListeners.get(id).onInterstitialAdVideoError(adError);
                    }
                }
            });
            ads.put(id, ad);
            ad.load();
        }
    }

    public static boolean isAdReady(String placementId) {
        ATInterstitial ad = ads.get(placementId);
        return ad != null && ad.isAdReady();
    }

    public static void show(Activity activity, String placementId, String scenario, ATInterstitialAutoEventListener listener) {
        ATInterstitial ad = ads.get(placementId);
        if (ad == null) {
            return;
        }
        eventListeners.put(placementId, listener);
        ad.show(activity);
    }
}
