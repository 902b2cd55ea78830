/* Stand-in for Tianmu's com.tianmu.ad.InterstitialAd: loads a interstitial ad for a slot (see AdStandIn). */
package com.tianmu.ad;

import android.content.Context;

import com.tianmu.ad.bean.InterstitialAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.InterstitialAdListener;

public class InterstitialAd extends AdStandIn<InterstitialAdListener> {

    public InterstitialAd(Context context) {
        super(context);
    }

    @Override
    protected void failed(TianmuError error) {
        listener.onAdFailed(error);
    }

    @Override
    protected void received(String slotId) {
        listener.onAdReceive(new InterstitialAdInfo(context, slotId, listener));
    }
}
