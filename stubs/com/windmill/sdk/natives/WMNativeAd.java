/*
 * Stand-in for WindMill's com.windmill.sdk.natives.WMNativeAd, the app's native ad loader: loadAd runs
 * the custom adapter its placement's settings name (see com.windmill.sdk.custom.PlacementStandIn) and
 * hands its answers to the listener.
 */
package com.windmill.sdk.natives;

import android.content.Context;

import com.windmill.sdk.custom.PlacementStandIn;

public class WMNativeAd {

    private final Context context;
    private final WMNativeAdRequest request;
    private PlacementStandIn load;

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        this.context = context;
        this.request = request;
    }

    public void loadAd(WMNativeAdLoadListener listener) {
        load = PlacementStandIn.load(context, request, listener);
    }

    public boolean isReady() {
        return load != null && load.isReady();
    }

    public void destroy() {
        if (load != null) {
            load.destroy();
        }
    }
}
