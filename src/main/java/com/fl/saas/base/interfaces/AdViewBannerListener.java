package com.fl.saas.base.interfaces;

import android.view.View;

import com.fl.saas.config.exception.YdError;

public interface AdViewBannerListener {

    void onAdFailed(YdError error);

    void onReceived(View view);

    void onAdClick(String clickUrl);

    void onAdExposure();

    void onClosed();
}
