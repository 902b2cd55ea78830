/* Stand-in for TopOn's com.anythink.rewardvideo.api.ATRewardVideoListener: the app's reward video listener. */
package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATRewardVideoListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError adError);

    void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo);

    void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo);

    void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo);

    void onRewardedVideoAdClosed(ATAdInfo atAdInfo);

    void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo);

    void onReward(ATAdInfo atAdInfo);
}
