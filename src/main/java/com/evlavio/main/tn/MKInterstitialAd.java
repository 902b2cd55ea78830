/*
 * Interstitial subclass whose constructor, after the SDK constructor runs, stores the placement id
 * in Global.interstitialPlacementId and calls PhoneInfo.init with the given context.
 */
package com.evlavio.main.tn;

import android.content.Context;

import com.anythink.interstitial.api.ATInterstitial;
import com.evlavio.main.Global;
import com.evlavio.main.PhoneInfo;

public class MKInterstitialAd extends ATInterstitial {

    public MKInterstitialAd(Context mContext, String placementId) {
        super(mContext, placementId);
        Global.interstitialPlacementId = placementId;
        PhoneInfo.init(mContext);
    }
}
