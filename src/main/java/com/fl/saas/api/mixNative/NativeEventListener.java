package com.fl.saas.api.mixNative;

import com.fl.saas.config.exception.YdError;

public interface NativeEventListener {

    void onAdImpressed(NativeAdView view);

    void onAdClicked(NativeAdView view);

    void onAdVideoStart(NativeAdView view);

    void onAdVideoProgress(NativeAdView view, long progress);

    void onAdVideoEnd(NativeAdView view);

    void onAdFailed(NativeAdView view, YdError error);

    void onAdClose(NativeAdView view);
}
