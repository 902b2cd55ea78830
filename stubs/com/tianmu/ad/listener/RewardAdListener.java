/* Stand-in for Tianmu's com.tianmu.ad.listener.RewardAdListener: a reward ad's load and show events. */
package com.tianmu.ad.listener;

import com.tianmu.ad.bean.RewardAdInfo;
import com.tianmu.ad.error.TianmuError;

public interface RewardAdListener {

    void onAdReceive(RewardAdInfo adInfo);

    void onAdFailed(TianmuError tianmuError);

    void onAdExpose(RewardAdInfo adInfo);

    void onAdClick(RewardAdInfo adInfo);

    void onAdClose(RewardAdInfo adInfo);

    void onAdReward(RewardAdInfo adInfo);

    void onVideoSkip(RewardAdInfo adInfo);

    void onVideoCompleted(RewardAdInfo adInfo);

    void onVideoError(RewardAdInfo adInfo, String error);
}
