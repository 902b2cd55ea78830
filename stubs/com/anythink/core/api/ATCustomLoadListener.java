/* Stand-in for TopOn's com.anythink.core.api.ATCustomLoadListener: a custom adapter's load answer. */
package com.anythink.core.api;

public interface ATCustomLoadListener {

    void onAdCacheLoaded(BaseAd... baseAds);

    void onAdLoadError(String errorCode, String errorMsg);
}
