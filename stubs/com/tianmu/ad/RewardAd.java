/* Stand-in for Tianmu's com.tianmu.ad.RewardAd: loads a reward ad for a slot (see AdStandIn). */
package com.tianmu.ad;

import android.content.Context;

import com.tianmu.ad.bean.RewardAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.RewardAdListener;

public class RewardAd extends AdStandIn<RewardAdListener> {

    public RewardAd(Context context) {
        super(context);
    }

    @Override
    protected void failed(TianmuError error) {
        listener.onAdFailed(error);
    }

    @Override
    protected void received(String slotId) {
        listener.onAdReceive(new RewardAdInfo(context, slotId, listener));
    }
}
