/* Stand-in for Tianmu's com.tianmu.ad.listener.SplashAdListener: a splash ad's load and show events. */
package com.tianmu.ad.listener;

import com.tianmu.ad.bean.SplashAdInfo;
import com.tianmu.ad.error.TianmuError;

public interface SplashAdListener {

    void onAdReceive(SplashAdInfo adInfo);

    void onAdFailed(TianmuError tianmuError);

    void onAdExpose(SplashAdInfo adInfo);

    void onAdClick(SplashAdInfo adInfo);

    void onAdClose(SplashAdInfo adInfo);

    void onAdTick(long millisUntilFinished);

    void onAdSkip(SplashAdInfo adInfo);
}
