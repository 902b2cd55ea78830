/*
 * Stand-in for GDT's com.qq.e.ads.banner2.UnifiedBannerView: loadAD answers the listener on the main
 * thread with onADReceive (the view then shows the slot id) or onNoAD; see AdViewStandIn for exposure,
 * click and close.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;

import com.qq.e.comm.AdViewStandIn;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends AdViewStandIn {

    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        this(activity, null, posId, listener);
    }

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity, posId);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        onMain(() -> {
            AdError error = error(appId, posId);
            if (isDestroyed()) {
                return;
            } else if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADReceive();
                show();
            }
        });
    }

    @Override
    protected void exposed() {
        listener.onADExposure();
    }

    @Override
    protected void clicked() {
        listener.onADClicked();
    }

    @Override
    protected void closed() {
        listener.onADClosed();
    }
}
