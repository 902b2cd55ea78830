package com.fl.saas.api.mixNative;

import com.fl.saas.config.exception.YdError;

public interface NativeLoadListener {

    void onAdFailed(YdError error);

    void onNativeAdLoaded(NativeAd ad);
}
