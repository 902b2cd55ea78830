/* Stand-in for TopOn's com.anythink.splashad.api.ATSplashAdExtraInfo: how a splash was dismissed. */
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {

    private final int dismissType;
    private final IATSplashEyeAd atSplashEyeAd;

    public ATSplashAdExtraInfo(int dismissType, IATSplashEyeAd atSplashEyeAd) {
        this.dismissType = dismissType;
        this.atSplashEyeAd = atSplashEyeAd;
    }

    public int getDismissType() {
        return dismissType;
    }

    public IATSplashEyeAd getAtSplashEyeAd() {
        return atSplashEyeAd;
    }
}
