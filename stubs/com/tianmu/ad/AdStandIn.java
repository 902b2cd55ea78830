/*
 * Not a Tianmu class: the loading the Tianmu stand-in's ad loaders (BannerAd, InterstitialAd,
 * NativeExpressAd, RewardAd, SplashAd) share. loadAd answers the listener on the main thread with an
 * ad info built from the slot id, or a TianmuError when the SDK is not initialised or the slot id is empty.
 */
package com.tianmu.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tianmu.TianmuSDK;
import com.tianmu.ad.error.TianmuError;

public abstract class AdStandIn<L> {

    protected final Context context;
    protected L listener;
    private boolean released;

    protected AdStandIn(Context context) {
        this.context = context;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd(final String slotId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (released || listener == null) {
                    return;
                }
                if (!TianmuSDK.getInstance().isInitialized()) {
                    failed(new TianmuError(TianmuError.NOT_INITIALIZED, "Tianmu SDK is not initialised"));
                } else if (slotId == null || slotId.isEmpty()) {
                    failed(new TianmuError(TianmuError.NO_SLOT, "slot id is empty"));
                } else {
                    received(slotId);
                }
            }
        });
    }

    public void release() {
        released = true;
    }

    protected abstract void failed(TianmuError error);

    protected abstract void received(String slotId);
}
