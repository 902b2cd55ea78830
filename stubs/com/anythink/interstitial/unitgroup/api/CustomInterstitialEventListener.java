/* Stand-in for TopOn's com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener: an interstitial adapter's show events. */
package com.anythink.interstitial.unitgroup.api;

public interface CustomInterstitialEventListener {

    void onInterstitialAdShow();

    void onInterstitialAdClicked();

    void onInterstitialAdClose();
}
