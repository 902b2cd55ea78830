/*
 * Stand-in for TopOn's com.anythink.interstitial.api.ATInterstitial: loads its placement's custom
 * adapter (see PlacementStandIn), shows it and hands the adapter's events to the app's listener.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.api.PlacementStandIn;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;

import java.util.Map;

public class ATInterstitial {

    private final Context context;
    private final String placementId;
    private ATInterstitialListener listener;
    private Map<String, Object> localExtra;
    private PlacementStandIn loaded;

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void load() {
        PlacementStandIn.load(context, placementId, "Interstitial", CustomInterstitialAdapter.class, localExtra,
                new PlacementStandIn.Callback() {
                    @Override
                    public void onLoaded(PlacementStandIn load) {
                        loaded = load;
                        if (listener != null) {
                            listener.onInterstitialAdLoaded();
                        }
                    }

                    @Override
                    public void onFailed(AdError error) {
                        if (listener != null) {
                            listener.onInterstitialAdLoadFail(error);
                        }
                    }
                });
    }

    public boolean isAdReady() {
        return loaded != null && loaded.adapter.isAdReady();
    }

    public void show(Activity activity) {
        if (!isAdReady()) {
            if (listener != null) {
                listener.onInterstitialAdVideoError(PlacementStandIn.error(PlacementStandIn.NOT_READY, "", "no ad loaded"));
            }
            return;
        }
        final PlacementStandIn load = loaded;
        loaded = null;
        ((CustomInterstitialAdapter) load.adapter).internalShow(activity, new CustomInterstitialEventListener() {
            @Override
            public void onInterstitialAdShow() {
                if (listener != null) {
                    listener.onInterstitialAdShow(load.info());
                }
            }

            @Override
            public void onInterstitialAdClicked() {
                if (listener != null) {
                    listener.onInterstitialAdClicked(load.info());
                }
            }

            @Override
            public void onInterstitialAdClose() {
                if (listener != null) {
                    listener.onInterstitialAdClose(load.info());
                }
                load.adapter.destory();
            }
        });
    }
}
