package com.fl.saas.base.interfaces;

import com.fl.saas.config.exception.YdError;

public interface AdViewSpreadListener {

    void onAdFailed(YdError error);

    void onAdDisplay();

    void onAdClick(String clickUrl);

    void onAdClose();
}
