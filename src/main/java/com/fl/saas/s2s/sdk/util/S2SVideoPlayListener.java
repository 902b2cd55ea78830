package com.fl.saas.s2s.sdk.util;

public interface S2SVideoPlayListener {

    void onVideoPlayStart();

    void onVideoPlayError(int code, int reason);

    void onVideoPlayComplete();
}
