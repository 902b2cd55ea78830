/* Stand-in for Tianmu's com.tianmu.ad.BannerAd: loads a banner ad for a slot (see AdStandIn). */
package com.tianmu.ad;

import android.content.Context;

import com.tianmu.ad.bean.BannerAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.BannerAdListener;

public class BannerAd extends AdStandIn<BannerAdListener> {

    public BannerAd(Context context) {
        super(context);
    }

    @Override
    protected void failed(TianmuError error) {
        listener.onAdFailed(error);
    }

    @Override
    protected void received(String slotId) {
        listener.onAdReceive(new BannerAdInfo(context, slotId, listener));
    }
}
