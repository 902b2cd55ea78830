package com.evlavio.main.tn;

import android.content.Context;

import com.anythink.interstitial.api.ATInterstitial;

public class MKInterstitialAd extends ATInterstitial {

    public MKInterstitialAd(Context mContext, String placementId) {
        super(mContext, placementId);
    }
}
