/*
 * Connects a rewarded video network to the mediation framework, for ordinary loads and client-side
 * bidding. Both entry points read the slot id, then ask the shared init manager to start the SDK
 * with the stored consent flag. On success a RewardAd is created on the main thread. Its listener
 * stores the received ad info, reports the outcome to the load or bidding listener, and maps
 * playback events onto mImpressionListener calls. show plays the stored ad info, and destory
 * releases the loader and that info.
 */
package com.evlavio.main.tm;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.tianmu.ad.RewardAd;
import com.tianmu.ad.bean.RewardAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.RewardAdListener;

import java.util.Map;

public class TianmuRewardAdapter extends CustomRewardVideoAdapter {
    /**
     * Placement id from the server extras; if a later request lacks slot_id, the earlier value is
     * kept.
     */
    private String slotId;

    /**
     * Consent flag recorded by setUserDataConsent and passed to initSDK.
     */
    private boolean isAgreePrivacyStrategy;

    private RewardAd rewardAd;
    /**
     * Ad info from the most recent onAdReceive. Whether it is non-null is what isAdReady reports,
     * and it is what show plays.
     */
    private RewardAdInfo mRewardAdInfo;
    private ATBiddingListener biddingListener;
    /**
     * Set by startBiddingRequest to choose which listener receives load results.
     */
    private boolean isBidding;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        if (serverExtras.containsKey("slot_id")) {
            slotId = (String) serverExtras.get("slot_id");
        }

        // On init failure the load listener gets code -1001 with the message from the init
        // manager.
        TianmuInitManager.getInstance().initSDK(context, serverExtras, isAgreePrivacyStrategy, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoad(context);
            }

            @Override
            public void onFail(String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("-1001", message);
                }
            }
        });
    }

    @Override
    public boolean startBiddingRequest(Context context,
                                       Map<String, Object> serverExtras,
                                       Map<String, Object> localExtras,
                                       ATBiddingListener biddingListener) {
        // Set before init so that later callbacks take the bidding branch.
        isBidding = true;
        this.biddingListener = biddingListener;

        if (serverExtras.containsKey("slot_id")) {
            slotId = (String) serverExtras.get("slot_id");
        }

        TianmuInitManager.getInstance().initSDK(context, serverExtras, isAgreePrivacyStrategy, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoad(context);
            }

            @Override
            public void onFail(String message) {
                if (biddingListener != null) {
                    // On init failure the bidding listener receives a failed result and no cached
                    // ad.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null);
                }
            }
        });
        return true;
    }

    private void startLoad(Context context) {

        postOnMainThread(new Runnable() {
            @Override
            public void run() {

                // A null context ends the request with an error on the active channel before any
                // SDK object is created.
                if (context == null) {
                    if (isBidding) {
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("context is null"), null);
                        }
                    } else {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("-1", "context is null");
                        }
                    }

                    return;
                }

                rewardAd = new RewardAd(context);
                rewardAd.setListener(new RewardAdListener() {

                    @Override
                    public void onAdReceive(RewardAdInfo rewardAdInfo) {
                        // Stored before any check, so a null info leaves isAdReady false.
                        mRewardAdInfo = rewardAdInfo;

                        if (isBidding) {
                            if (biddingListener != null) {
                                // A bid succeeds only with a positive price, reported in RMB cents
                                // with the ad's key. For example, a price of 0 or a null info
                                // reports failure with the text "adInfo is null".
                                if (rewardAdInfo != null && rewardAdInfo.getBidPrice() > 0) {
                                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(rewardAdInfo.getBidPrice(),
                                            rewardAdInfo.getKey(), null, ATAdConst.CURRENCY.RMB_CENT), null);
                                } else {

                                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("adInfo is null"), null);
                                }
                            }
                        } else {
                            if (mLoadListener != null) {
                                // The non-bidding path reports the ad as cached without inspecting
                                // rewardAdInfo.
                                mLoadListener.onAdCacheLoaded();
                            }
                        }
                    }

                    public void onAdFailed(TianmuError error) {
                        if (isBidding) {
                            if (biddingListener != null) {
                                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(error.getError()), null);
                            }
                        } else {
                            if (mLoadListener != null) {
                                // Concatenating with an empty string turns the code into text and
                                // turns a null message into "null".
                                mLoadListener.onAdLoadError("" + error.getCode(), "" + error.getError());
                            }
                        }
                    }

                    @Override
                    public void onAdExpose(RewardAdInfo rewardAdInfo) {
                        // Each playback event is forwarded only when mImpressionListener is set,
                        // and exposure is reported as the start of play.
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdPlayStart();
                        }
                    }

                    // Reward is granted through onReward as soon as the SDK signals it,
                    // independent of video completion.
                    public void onAdReward(RewardAdInfo rewardAdInfo) {
                        if (mImpressionListener != null) {
                            mImpressionListener.onReward();
                        }
                    }

                    @Override
                    public void onAdClick(RewardAdInfo rewardAdInfo) {
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdPlayClicked();
                        }
                    }

                    @Override
                    public void onAdClose(RewardAdInfo rewardAdInfo) {
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdClosed();
                        }
                    }

                    // Skips are not passed on to the framework.
                    public void onVideoSkip(RewardAdInfo rewardAdInfo) {

                    }

                    public void onVideoCompleted(RewardAdInfo rewardAdInfo) {
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdPlayEnd();
                        }
                    }

                    public void onVideoError(RewardAdInfo rewardAdInfo, String error) {
                        if (mImpressionListener != null) {
                            // Video errors become play failures with code -1 and the SDK's error
                            // text.
                            mImpressionListener.onRewardedVideoAdPlayFailed("-1", error);
                        }
                    }
                });
                // The slot id comes from getNetworkPlacementId, so it is null if no request ever
                // supplied slot_id.
                rewardAd.loadAd(getNetworkPlacementId());
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // Does nothing unless ad info has been received; a null info never reaches showRewardAd.
        if (isAdReady()) {
            mRewardAdInfo.showRewardAd(activity);
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return TianmuInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return TianmuInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        return null != mRewardAdInfo;
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isAgreePrivacyStrategy, boolean isUserData) {
        // Stored before delegating so that the next initSDK call receives it.
        this.isAgreePrivacyStrategy = isAgreePrivacyStrategy;
        return super.setUserDataConsent(context, isAgreePrivacyStrategy, isUserData);
    }

    @Override
    public void destory() {
        // Releases the loader and the ad info and nulls both, so isAdReady is false afterwards and
        // a second call skips both.
        if(rewardAd != null) {
            rewardAd.release();
            rewardAd = null;
        }

        if(mRewardAdInfo != null) {
            mRewardAdInfo.release();
            mRewardAdInfo = null;
        }

        biddingListener = null;

    }
}
