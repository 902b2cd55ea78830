/*
 * Splash ad subclass whose constructor stores the placement id in Global.splashPlacementId, which
 * SplashAdListener reads for every callback, and calls PhoneInfo.init with the context.
 */
package com.evlavio.main.tn;

import android.content.Context;

import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.evlavio.main.Global;
import com.evlavio.main.PhoneInfo;

public class MKSplashAd extends ATSplashAd {

    public MKSplashAd(Context context, String placementId, ATSplashAdListener requestLoadListener) {
        super(context, placementId, requestLoadListener);
        Global.splashPlacementId = placementId;
        PhoneInfo.init(context);
    }
}
