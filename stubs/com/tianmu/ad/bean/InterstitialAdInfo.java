/* Stand-in for Tianmu's com.tianmu.ad.bean.InterstitialAdInfo: a loaded interstitial, shown over the activity. */
package com.tianmu.ad.bean;

import android.app.Activity;
import android.content.Context;

import com.tianmu.ad.listener.InterstitialAdListener;

public class InterstitialAdInfo extends AdInfoStandIn {

    private final InterstitialAdListener listener;

    public InterstitialAdInfo(Context context, String slotId, InterstitialAdListener listener) {
        super(context, slotId);
        this.listener = listener;
    }

    public void showInterstitial(Activity activity) {
        showIn(activity);
    }

    @Override
    protected void exposed() {
        listener.onAdExpose(this);
    }

    @Override
    protected void clicked() {
        listener.onAdClick(this);
    }

    @Override
    protected void closed() {
        listener.onAdClose(this);
    }
}
