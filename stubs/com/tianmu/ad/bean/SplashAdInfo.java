/* Stand-in for Tianmu's com.tianmu.ad.bean.SplashAdInfo: a loaded splash; render() exposes its view. */
package com.tianmu.ad.bean;

import android.content.Context;
import android.view.View;

import com.tianmu.ad.listener.SplashAdListener;

public class SplashAdInfo extends AdInfoStandIn {

    private final SplashAdListener listener;

    public SplashAdInfo(Context context, String slotId, SplashAdListener listener) {
        super(context, slotId);
        this.listener = listener;
    }

    public View getSplashAdView() {
        return view();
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
