/* Stand-in for Tianmu's com.tianmu.ad.listener.BannerAdListener: a banner ad's load and show events. */
package com.tianmu.ad.listener;

import com.tianmu.ad.bean.BannerAdInfo;
import com.tianmu.ad.error.TianmuError;

public interface BannerAdListener {

    void onAdReceive(BannerAdInfo adInfo);

    void onAdFailed(TianmuError tianmuError);

    void onAdExpose(BannerAdInfo adInfo);

    void onAdClick(BannerAdInfo adInfo);

    void onAdClose(BannerAdInfo adInfo);
}
