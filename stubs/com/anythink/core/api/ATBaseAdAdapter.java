/*
 * Stand-in for TopOn's com.anythink.core.api.ATBaseAdAdapter: the base of every custom network adapter
 * (Custom*Adapter). TopOn (here PlacementStandIn) sets mLoadListener and calls the load methods.
 */
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public abstract class ATBaseAdAdapter {

    protected ATCustomLoadListener mLoadListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    /** An adapter that bids answers true and calls the listener with its price. */
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra,
                                       ATBiddingListener biddingListener) {
        return false;
    }

    public boolean isAdReady() {
        return false;
    }

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }

    public void postOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void releaseLoadResource() {
        mLoadListener = null;
    }
}
