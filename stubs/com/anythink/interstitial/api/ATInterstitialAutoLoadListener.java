/* Stand-in for TopOn's com.anythink.interstitial.api.ATInterstitialAutoLoadListener: the auto-loaded interstitials' load answers. */
package com.anythink.interstitial.api;

import com.anythink.core.api.AdError;

public interface ATInterstitialAutoLoadListener {

    void onInterstitialAutoLoaded(String placementId);

    void onInterstitialAutoLoadFail(String placementId, AdError adError);
}
