/* Stand-in for TopOn's com.anythink.nativead.api.ATNativeEventListener: the app's native ad event listener. */
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeEventListener {

    void onAdImpressed(ATNativeAdView view, ATAdInfo atAdInfo);

    void onAdClicked(ATNativeAdView view, ATAdInfo atAdInfo);

    void onAdVideoStart(ATNativeAdView view);

    void onAdVideoProgress(ATNativeAdView view, int progress);

    void onAdVideoEnd(ATNativeAdView view);
}
