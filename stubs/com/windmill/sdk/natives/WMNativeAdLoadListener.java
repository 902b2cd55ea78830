/*
 * Stand-in for WindMill's native ad listener: what a WMNativeAd hands the app, on the main thread,
 * from its custom adapter (load, bid price, show, click, close) or its own placement errors.
 */
package com.windmill.sdk.natives;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.BidPrice;

import java.util.List;

public interface WMNativeAdLoadListener {
    void onAdLoaded(String placementId, List<WMNativeAdData> ads);

    void onError(String placementId, WMAdapterError error);

    void onBidPrice(String placementId, BidPrice price);

    void onAdShown(WMNativeAdData ad);

    void onAdClicked(WMNativeAdData ad);

    void onAdClosed(WMNativeAdData ad);
}
