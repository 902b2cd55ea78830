/* Stand-in for Tianmu's com.tianmu.ad.SplashAd: loads a splash ad for a slot (see AdStandIn). */
package com.tianmu.ad;

import android.content.Context;

import com.tianmu.ad.bean.SplashAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.SplashAdListener;

public class SplashAd extends AdStandIn<SplashAdListener> {

    public SplashAd(Context context) {
        super(context);
    }

    @Override
    protected void failed(TianmuError error) {
        listener.onAdFailed(error);
    }

    @Override
    protected void received(String slotId) {
        listener.onAdReceive(new SplashAdInfo(context, slotId, listener));
    }
}
