/*
 * Subclass of the SDK splash extra-info type that forwards its dismiss type and eye-ad object to
 * the parent constructor.
 */
package com.evlavio.main.tn;

import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.IATSplashEyeAd;

public class MKSplashEyeAd extends ATSplashAdExtraInfo {

    public MKSplashEyeAd(int dismissType, IATSplashEyeAd iatSplashEyeAd) {
        super(dismissType, iatSplashEyeAd);
    }
}
