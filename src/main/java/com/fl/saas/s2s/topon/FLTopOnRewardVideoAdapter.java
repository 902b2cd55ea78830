/*
 * Plugs the FL reward-video SDK into TopOn as a custom rewarded network, supporting direct loading
 * and client-side bidding. startBiddingRequest, or loadCustomNetworkAd without a payload,
 * initializes the SDK through FLTopOnInitManager; startLoad then builds and requests a YdVideo.
 * Once the video is prepared, the bidding path caches the YdVideo under a random UUID payload and
 * reports its price. A later loadCustomNetworkAd carrying that payload pops the cached video into
 * the ydVideo field, and isAdReady, show and destory then act on it. Playback events from the FL
 * listener are forwarded to TopOn's impression listener.
 */
package com.fl.saas.s2s.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.fl.saas.base.interfaces.AdViewVideoCheckListener;
import com.fl.saas.base.interfaces.AdViewVideoListener;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.ydsdk.YdVideo;

import java.util.Map;
import java.util.UUID;

public class FLTopOnRewardVideoAdapter extends CustomRewardVideoAdapter {

    private String slotId;
    /**
     * userId and extra come from the local extras user_id and user_custom_data; they reach the
     * builder only when userId is non-empty.
     */
    private String userId;
    private String extra;

    /**
     * Current video: set by startLoad or by popping the bid cache, and cleared by destory.
     */
    private YdVideo ydVideo;
    private Context mContext;

    private static final String TAG = CommConstant.getClassTag("FL", FLTopOnRewardVideoAdapter.class);

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> map, Map<String, Object> localMap) {
        mContext = context;

        slotId = (String) map.get("slot_id");
        // If localMap is null, userId and extra keep their earlier values, which are null on a
        // fresh adapter.
        if (null != localMap) {
            userId = (String) localMap.get("user_id");
            extra = (String) localMap.get("user_custom_data");
        }

        if (TextUtils.isEmpty(slotId)) {
            if (null != mLoadListener) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        } else {

            // A payload key means this load follows a bid, so the YdVideo must already be in the
            // manager cache under that payload.
            if (map.containsKey("payload")) {
                String payload = (String) map.get("payload");
                if (TextUtils.isEmpty(payload)) {
                    if (null != mLoadListener) {
                        mLoadListener.onAdLoadError("", "payload is empty!");
                    }
                    return;
                } else {
                    // Anything other than a YdVideo, such as no entry for the payload, falls
                    // through to the cache-empty error below.
                    Object object = FLTopOnInitManager.getInstance().popBidAdObject(payload);
                    if (object instanceof YdVideo) {
                        // An existing ydVideo is kept rather than replaced by the popped one.
                        if (null == ydVideo) {
                            ydVideo = (YdVideo) object;
                        }
                        if (null != mLoadListener) {
                            mLoadListener.onAdCacheLoaded();
                        }
                        return;
                    }
                }
            } else {
                // Direct load with no bidding listener, so only the load listener hears the
                // result.
                FLTopOnInitManager.getInstance().initSDK(context, map, new FLTopOnInitManager.InitCallback() {
                    @Override
                    public void onFinish() {
                        startLoad(null);
                    }
                });
                return;
            }
        }

        if (null != mLoadListener) {
            mLoadListener.onAdLoadError("", "FL: Bidding Cache is empty.");
        }
    }


    /**
     * Readiness is reported by the FL video itself; before a video is held or after destory, this
     * returns false.
     */
    @Override
    public boolean isAdReady() {

        if (null != ydVideo) {
            return ydVideo.isReady();
        }
        return false;
    }

    /**
     * Plays the held video; if no video is held, the call does nothing.
     */
    @Override
    public void show(Activity activity) {
        if (null != ydVideo) {
            ydVideo.show();
        }
    }

    @Override
    public String getNetworkName() {

        return FLTopOnInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkSDKVersion() {

        return FLTopOnInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    /**
     * Destroys and drops the video, so isAdReady returns false afterward.
     */
    @Override
    public void destory() {

        if (null != ydVideo) {
            ydVideo.destroy();
            ydVideo = null;
        }
    }

    /**
     * Always returns true. A blank slot_id fails the load and bidding listeners immediately;
     * otherwise the bid result is sent from the video listener when the video is prepared or
     * fails.
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        mContext = context;

        slotId = (String) serviceExtras.get("slot_id");
        if (null != localExtras) {
            userId = (String) localExtras.get("user_id");
            extra = (String) localExtras.get("user_custom_data");
        }

        if (TextUtils.isEmpty(slotId)) {
            if (null != mLoadListener) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            if (null != biddingListener) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("slot_id is empty!"), null);
            }
        } else {
            FLTopOnInitManager.getInstance().initSDK(context, serviceExtras, new FLTopOnInitManager.InitCallback() {
                @Override
                public void onFinish() {
                    startLoad(biddingListener);
                }
            });
        }
        return true;
    }


    /**
     * Builds an unmuted YdVideo for slotId and requests it; every load result arrives through the
     * listener set here.
     */
    private void startLoad(final ATBiddingListener biddingListener) {
        YdVideo.Builder builder = new YdVideo.Builder(mContext)
                .setKey(slotId)
                .setMute(false);

        // User id, custom data and the reward-check listener are attached only when userId is
        // non-empty; the check callback does nothing.
        if (!TextUtils.isEmpty(userId)) {
            builder.setUserId(userId)
                    .setCustomData(extra)
                    .setAdViewVideoCheckListener(new AdViewVideoCheckListener() {
                        @Override
                        public void onVideoCheckReward(String transactionId) {

                        }
                    });
        }

        builder.setVideoListener(new AdViewVideoListener() {
                    @Override
                    public void onAdShow() {
                        LogcatUtil.d(TAG, "onAdShow");
                        // Showing the ad is reported to TopOn as the start of playback.
                        if (null != mImpressionListener) {
                            mImpressionListener.onRewardedVideoAdPlayStart();
                        }
                    }

                    @Override
                    public void onVideoPrepared() {
                        LogcatUtil.d(TAG, "onVideoPrepared");
                        // When bidding, the prepared video is cached under a new UUID payload and
                        // priced at ECPM / 100 in RMB (800 gives 8.0). This reads the ydVideo
                        // field, which startLoad assigns before the request.
                        if (null != biddingListener) {
                            String payLoad = UUID.randomUUID().toString();
                            FLTopOnInitManager.getInstance().putBidAdObject(payLoad, ydVideo);
                            double price = 0;
                            if (0 != ydVideo.getECPM()) {
                                price = ydVideo.getECPM() / 100d;
                            }

                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, payLoad, null, ATAdConst.CURRENCY.RMB), null);
                        }

                        // The load listener is notified as well, so a direct load also completes
                        // here.
                        if (null != mLoadListener) {
                            mLoadListener.onAdCacheLoaded();
                        }
                    }

                    /**
                     * callback 激励视频达到奖励条件时返回
                     */
                    @Override
                    public void onVideoReward(double ecpm) {
                        LogcatUtil.d(TAG,"onVideoReward, ecpm:"+ecpm);
                        if (null != mImpressionListener) {
                            mImpressionListener.onReward();
                        }
                    }

                    @Override
                    public void onVideoCompleted() {
                        LogcatUtil.d(TAG,"onVideoCompleted");
                        if (null != mImpressionListener) {
                            mImpressionListener.onRewardedVideoAdPlayEnd();
                        }
                    }

                    @Override
                    public void onSkipVideo() {
                        // Skipping is only logged; TopOn receives no event for it.
                        LogcatUtil.d(TAG,"onSkipVideo");
                    }

                    @Override
                    public void onAdClose() {
                        LogcatUtil.d(TAG,"onAdClose");
                        if (null != mImpressionListener) {
                            mImpressionListener.onRewardedVideoAdClosed();
                        }
                    }

                    @Override
                    public void onAdClick(String clickUrl) {
                        LogcatUtil.d(TAG,"onAdClick");
                        if (null != mImpressionListener) {
                            mImpressionListener.onRewardedVideoAdPlayClicked();
                        }
                    }

                    @Override
                    public void onAdFailed(YdError ydError) {

                        // A failure reaches both listeners, each null-checked because either path
                        // may lack one.
                        if (null != mLoadListener) {
                            mLoadListener.onAdLoadError("", "" + ydError.toString());
                        }
                        if (null != biddingListener) {
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("" + ydError.toString()), null);
                        }
                    }
                });
        // The field must be assigned before requestRewardVideo, because onVideoPrepared reads
        // ydVideo to cache it and take its ECPM.
        ydVideo = builder.build();
        ydVideo.requestRewardVideo();

    }

}
