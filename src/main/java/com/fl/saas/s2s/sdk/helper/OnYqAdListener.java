package com.fl.saas.s2s.sdk.helper;

import com.fl.saas.config.exception.YdError;

import java.util.List;

public interface OnYqAdListener {

    void onNativeAdReceived(List<AdInfoPoJo> ads);

    void onAdFailed(YdError error);
}
