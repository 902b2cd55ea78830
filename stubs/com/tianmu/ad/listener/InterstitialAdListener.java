/* Stand-in for Tianmu's com.tianmu.ad.listener.InterstitialAdListener: an interstitial ad's load and show events. */
package com.tianmu.ad.listener;

import com.tianmu.ad.bean.InterstitialAdInfo;
import com.tianmu.ad.error.TianmuError;

public interface InterstitialAdListener {

    void onAdReceive(InterstitialAdInfo adInfo);

    void onAdFailed(TianmuError tianmuError);

    void onAdExpose(InterstitialAdInfo adInfo);

    void onAdClick(InterstitialAdInfo adInfo);

    void onAdClose(InterstitialAdInfo adInfo);

    void onVideoStart(InterstitialAdInfo adInfo);

    void onVideoPause(InterstitialAdInfo adInfo);

    void onVideoFinish(InterstitialAdInfo adInfo);

    void onVideoError(InterstitialAdInfo adInfo);
}
