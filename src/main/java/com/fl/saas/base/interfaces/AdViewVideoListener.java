package com.fl.saas.base.interfaces;

import com.fl.saas.config.exception.YdError;

public interface AdViewVideoListener {

    void onAdFailed(YdError error);

    void onVideoPrepared();

    void onAdShow();

    void onAdClick(String clickUrl);

    void onVideoCompleted();

    void onVideoReward(double ecpm);

    void onSkipVideo();

    void onAdClose();
}
