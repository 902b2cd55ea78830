/* Stand-in for TopOn's com.anythink.splashad.unitgroup.api.CustomSplashEventListener: a splash adapter's show events. */
package com.anythink.splashad.unitgroup.api;

public interface CustomSplashEventListener {

    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();
}
