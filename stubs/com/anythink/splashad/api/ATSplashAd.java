/*
 * Stand-in for TopOn's com.anythink.splashad.api.ATSplashAd: loads its placement's custom splash
 * adapter (see PlacementStandIn), shows it in the app's container and hands the adapter's events to
 * the app's listener. A load not answered within the fetch timeout (5 s) tells onAdLoadTimeout; a
 * later answer then comes as onAdLoaded(true).
 */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.AdError;
import com.anythink.core.api.PlacementStandIn;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import java.util.Map;

public class ATSplashAd {

    private static final int FETCH_TIMEOUT_MS = 5000;

    private final Context context;
    private final String placementId;
    private final ATSplashAdListener listener;
    private Map<String, Object> localExtra;
    private PlacementStandIn loaded;
    private boolean answered;
    private boolean timedOut;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void loadAd() {
        answered = false;
        timedOut = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!answered) {
                    timedOut = true;
                    listener.onAdLoadTimeout();
                }
            }
        }, FETCH_TIMEOUT_MS);
        PlacementStandIn.load(context, placementId, "Splash", CustomSplashAdapter.class, localExtra,
                new PlacementStandIn.Callback() {
                    @Override
                    public void onLoaded(PlacementStandIn load) {
                        answered = true;
                        loaded = load;
                        listener.onAdLoaded(timedOut);
                    }

                    @Override
                    public void onFailed(AdError error) {
                        answered = true;
                        listener.onNoAdError(error);
                    }
                });
    }

    public boolean isAdReady() {
        return loaded != null && loaded.adapter.isAdReady();
    }

    public void show(Activity activity, ViewGroup container) {
        if (!isAdReady()) {
            return;
        }
        final PlacementStandIn load = loaded;
        loaded = null;
        ((CustomSplashAdapter) load.adapter).internalShow(activity, container, new CustomSplashEventListener() {
            @Override
            public void onSplashAdShow() {
                listener.onAdShow(load.info());
            }

            @Override
            public void onSplashAdClicked() {
                listener.onAdClick(load.info());
            }

            @Override
            public void onSplashAdDismiss() {
                listener.onAdDismiss(load.info(), new ATSplashAdExtraInfo(0, null));
                load.adapter.destory();
            }
        });
    }

    public void onDestory() {
        if (loaded != null) {
            loaded.adapter.destory();
            loaded = null;
        }
    }
}
