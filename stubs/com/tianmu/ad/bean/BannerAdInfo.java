/* Stand-in for Tianmu's com.tianmu.ad.bean.BannerAdInfo: a loaded banner; render() exposes its view. */
package com.tianmu.ad.bean;

import android.content.Context;
import android.view.View;

import com.tianmu.ad.listener.BannerAdListener;

public class BannerAdInfo extends AdInfoStandIn {

    private final BannerAdListener listener;

    public BannerAdInfo(Context context, String slotId, BannerAdListener listener) {
        super(context, slotId);
        this.listener = listener;
    }

    public View getAdView() {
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
