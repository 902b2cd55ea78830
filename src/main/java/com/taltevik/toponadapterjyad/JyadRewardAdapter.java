/*
 * Bridges a mediation rewarded-video slot to the network SDK. Load and bidding both pass through
 * init, which reads slotId and initializes the SDK through JyADInitManager; then, on the main
 * thread, it creates a JyAdNative and requests a reward video. The loaded JyRewardVideo is kept in
 * rewardAd, and isBidding decides whether the outcome goes to biddingListener with its eCPM or to
 * mLoadListener. show attaches adInteractionListener and plays only when isAdReady, forwarding
 * playback, click, close and reward events to mImpressionListener. destory releases the ad and the
 * loader.
 */
package com.taltevik.toponadapterjyad;

import android.app.Activity;
import android.content.Context;

import cn.jy.ad.sdk.jyapi.AdSdk;
import cn.jy.ad.sdk.jyapi.JyAdNative;
import cn.jy.ad.sdk.jyapi.JyRewardVideo;
import cn.jy.ad.sdk.model.AdCode;

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.Map;
import java.util.UUID;

public class JyadRewardAdapter extends CustomRewardVideoAdapter {

    private String slotId;
    /**
     * Set by startBiddingRequest; once true, it routes every init and load result to
     * biddingListener instead of mLoadListener.
     */
    private boolean isBidding;

    private com.anythink.core.api.ATBiddingListener biddingListener;
    /**
     * Holds the single loaded video; each new load replaces it, and isAdReady requires it to be
     * non-null and valid before show.
     */
    private JyRewardVideo rewardAd;
    private JyAdNative jyAdNative;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverMap, Map<String, Object> localMap) {
        init(context, serverMap, localMap);
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverMap, Map<String, Object> localMap, com.anythink.core.api.ATBiddingListener biddingListener) {
        // Both are set before init because the init, start and load callbacks read them.
        isBidding = true;
        this.biddingListener = biddingListener;
        init(context, serverMap, localMap);
        return true;
    }

    public void init(final Context context, Map<String, Object> serverMap, Map<String, Object> localMap) {

        if (serverMap.containsKey("slotId")) {
            slotId = (String) serverMap.get("slotId");
        }

        // Loading begins only in onSuccess, after the SDK reports initialization.
        JyADInitManager.getInstance().initSDK(context, serverMap, new com.anythink.core.api.MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoad(context);
            }

            @Override
            public void onFail(String error) {
                if (isBidding) {
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(com.anythink.core.api.ATBiddingResult.fail(error), null);
                    }
                } else {
                    if(mLoadListener != null){
                        // "-1001" marks an init failure; "-1" is used below for a null context.
                        mLoadListener.onAdLoadError("-1001", error);
                    }
                }
            }
        });
    }

    private void startLoad(final Context context) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null context is reported through the active path and stops before
                // createAdNative is called.
                if (context == null) {
                    if (isBidding) {
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingResultWithCache(com.anythink.core.api.ATBiddingResult.fail("context is null"), null);
                        }
                    } else {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("-1", "context is null");
                        }
                    }
                    return;
                }
                jyAdNative = AdSdk.getAdManager().createAdNative(context);
                loadRewardVideoAd();
            }
        });
    }

    private void loadRewardVideoAd() {

        // Any earlier video is destroyed and cleared first, so isAdReady is false until the new
        // load returns.
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        rewardAd = null;

        AdCode adCode = new AdCode.Builder()
                .setCodeId(slotId)//广告位id
                .build();
        // Results arrive in the shared rewardVideoAdLoadListener, which reads the adapter's fields
        // rather than local state.
        jyAdNative.loadRewardVideoAd(adCode, rewardVideoAdLoadListener);
    }

    private JyAdNative.RewardVideoAdLoadListener rewardVideoAdLoadListener = new JyAdNative.RewardVideoAdLoadListener() {
        @Override
        public void onRewardVideoAdLoad(JyRewardVideo jyRewardVideo) {
            // Stored before reporting, so the ad is ready for show as soon as the framework is
            // told about it.
            rewardAd = jyRewardVideo;
            if (isBidding) {//竞价
                if (biddingListener != null) {
                    // The bid price is the video's eCPM in RMB cents with a random UUID token; no
                    // ad object is passed, since the adapter itself holds rewardAd.
                    biddingListener.onC2SBiddingResultWithCache(com.anythink.core.api.ATBiddingResult.success(jyRewardVideo.getEcpm(),
                            UUID.randomUUID().toString(), null, com.anythink.core.api.ATAdConst.CURRENCY.RMB_CENT), null);
                }
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }
        }

        @Override
        public void onError(int code, String msg) {
            if (isBidding) {
                if (biddingListener != null) {
                    // Code and message are joined with no separator, e.g. 40001 and "no fill" give
                    // "40001no fill".
                    biddingListener.onC2SBiddingResultWithCache(com.anythink.core.api.ATBiddingResult.fail(code + msg), null);
                }
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("" + code, "" + msg);
                }
            }
        }
    };

    @Override
    public void show(Activity activity) {
        // If the ad is missing or no longer valid, show does nothing and no listener is notified.
        if (isAdReady()) {
            // The listener is attached just before playback, so events reach the
            // mImpressionListener current at show time.
            rewardAd.setAdInteractionListener(adInteractionListener);
            rewardAd.showAd(activity);
        }
    }

    private JyRewardVideo.AdInteractionListener adInteractionListener = new JyRewardVideo.AdInteractionListener() {
        @Override
        public void onAdShow() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }

        @Override
        public void onAdClicked() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        @Override
        public void onAdClose() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }
        }

        // The SDK's result string is dropped; the framework gets only a bare reward notification.
        @Override
        public void onReward(String result) {
            if (mImpressionListener != null) {
                mImpressionListener.onReward();
            }
        }
    };

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return JyADInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return JyADInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        return rewardAd != null && rewardAd.isValid();
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean consent, boolean isEUTraffic) {
        return super.setUserDataConsent(context, consent, isEUTraffic);
    }

    @Override
    public void destory() {
        if(rewardAd != null){
            rewardAd.destroy();
            rewardAd = null;
        }
        if (jyAdNative != null) {
            jyAdNative.destroy();
            jyAdNative = null;
        }
        biddingListener = null;
    }
}
