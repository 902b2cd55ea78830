/*
 * Stand-in for Tianmu's com.tianmu.ad.bean.RewardAdInfo: a loaded reward video, shown over the
 * activity; once shown, its video completes and earns the reward (posted on the main thread).
 */
package com.tianmu.ad.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tianmu.ad.listener.RewardAdListener;

public class RewardAdInfo extends AdInfoStandIn {

    private final RewardAdListener listener;

    public RewardAdInfo(Context context, String slotId, RewardAdListener listener) {
        super(context, slotId);
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        showIn(activity);
    }

    @Override
    protected void exposed() {
        listener.onAdExpose(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoCompleted(RewardAdInfo.this);
                listener.onAdReward(RewardAdInfo.this);
            }
        });
    }

    @Override
    protected void clicked() {
        listener.onAdClick(this);
    }

    @Override
    protected void closed() {
        listener.onAdClose(this);
    }
}
