package com.fl.saas.base.interfaces;

import com.fl.saas.config.exception.YdError;

public interface AdViewInterstitialListener {

    void onAdFailed(YdError error);

    void onAdReady();

    void onAdDisplay();

    void onAdClick(String clickUrl);

    void onAdClosed();
}
