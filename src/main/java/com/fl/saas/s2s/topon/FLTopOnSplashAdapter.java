/*
 * Bridges the YdSpread splash SDK into TopOn's custom splash adapter, for both a plain load and
 * client-side (C2S) bidding. Both startBiddingRequest and the non-payload branch of
 * loadCustomNetworkAd initialise the SDK through FLTopOnInitManager and then call startLoad.
 * startLoad builds a YdSpread and relays its load, show, click, close and failure events to the
 * TopOn listeners. In bidding, a loaded ad is stored in FLTopOnInitManager under a random UUID,
 * which is returned as the bid id. A later loadCustomNetworkAd that carries a payload pops that
 * entry into mSpreadAd, and show renders mSpreadAd into the container TopOn provides.
 */
package com.fl.saas.s2s.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.fl.saas.base.base.BaseAPI;
import com.fl.saas.base.interfaces.AdViewSpreadListener;
import com.fl.saas.base.interfaces.SpreadLoadListener;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.ydsdk.YdSpread;

import java.util.Map;
import java.util.UUID;

/**
 * Topon适配器 开屏
 */
public class FLTopOnSplashAdapter extends CustomSplashAdapter {


    private static final String TAG = CommConstant.getClassTag("FL",FLTopOnSplashAdapter.class);
    private String slotId;
    /**
     * Kept so destory can release the request; it is null again after destory.
     */
    private YdSpread ydSpread;
    private Context mContext;
    /**
     * The ad that show renders. It is set either by this instance's own load callback or from the
     * bidding cache, and destory clears it.
     */
    private SpreadLoadListener.SpreadAd mSpreadAd;

    /**
     * Builds and fires one splash request for slotId using mContext, so both must be set first.
     * The bidding listener is null for a waterfall load, and then only mLoadListener hears the
     * result.
     */
    private void startLoad(final ATBiddingListener biddingListener) {
        ydSpread = new YdSpread.Builder(mContext).setKey(slotId).setSpreadLoadListener(new SpreadLoadListener() {
            @Override
            public void onADLoaded(SpreadAd ad) {
                LogcatUtil.d(TAG, "onSplashAdLoad");
                mSpreadAd = ad;
                if (biddingListener != null) {
                    String bidId = UUID.randomUUID().toString();
                    FLTopOnInitManager.getInstance().putBidAdObject(bidId, mSpreadAd);
                    // The SDK eCPM is divided by 100 and reported in RMB, so a getEcpm() of 250
                    // becomes 2.5. The UUID handed to TopOn is the key the ad was stored under, so
                    // it can be looked up again when it comes back as a payload.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(mSpreadAd.getEcpm() == 0 ? 0.0d : mSpreadAd.getEcpm() / 100.0, bidId, null,
                            ATAdConst.CURRENCY.RMB), null);
                }

                // Cache-loaded is signalled in both modes, right after any bidding result.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }
        }).setSpreadListener(new AdViewSpreadListener() {
            @Override
            public void onAdClick(String clickUrl) {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onAdClose() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdDisplay() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                if (mLoadListener != null) {
                    // A failure goes to each listener that is present, with an empty code and the
                    // error's string form as the message.
                    mLoadListener.onAdLoadError("", error.toString());
                }
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(error.toString()), null);
                }
            }

        }).build();
        ydSpread.requestSpread();

    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        this.mContext = context;
        // slot_id comes from the server extras. An absent or empty value stops here, before any
        // SDK work.
        slotId = (String) serverExtra.get("slot_id");
        if (TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        }
        // Without a payload this is an ordinary waterfall request: initialise, then load with no
        // bidding listener.
        if (!serverExtra.containsKey("payload")) {
            //支持非bidding方式的广告请求
            FLTopOnInitManager.getInstance().initSDK(context, serverExtra, new FLTopOnInitManager.InitCallback() {
                @Override
                public void onFinish() {
                    startLoad(null);
                }
            });

            return;
        }

        String payload = (String) serverExtra.get("payload");

        if (TextUtils.isEmpty(payload)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "payload is empty!");
            }
            return;
        }

        // The payload is the lookup key into the store that startLoad filled. Pop removes the
        // entry, so each cached ad can be claimed once. An unknown or already-claimed key yields
        // something that is not a SpreadAd, which ends in the cache-empty error.
        Object bidObject = FLTopOnInitManager.getInstance().popBidAdObject(payload);

        if (bidObject instanceof SpreadLoadListener.SpreadAd) {
            // An ad this instance already holds, e.g. from its own bidding load, is kept in
            // preference to the cached one.
            if (mSpreadAd == null) {
                mSpreadAd = (SpreadLoadListener.SpreadAd) bidObject;
            }

            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "FL: Bidding Cache is empty.");
            }
        }

    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        mContext = context;

        slotId = (String) serverExtra.get("slot_id");
        if (TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("slot_id is empty!"), null);
            }
            // Returns true in this case too; the failure itself goes out through the listeners
            // above.
            return true;
        }

        FLTopOnInitManager.getInstance().initSDK(context, serverExtra, new FLTopOnInitManager.InitCallback() {
            @Override
            public void onFinish() {
                startLoad(biddingListener);
            }
        });

        return true;
    }

    @Override
    public boolean isAdReady() {
        // Reports ready unconditionally; show still does nothing when no ad is held or the
        // container is null.
        return true;
    }

    @Override
    public void show(Activity activity, ViewGroup parentViewGroup) {
        if (mSpreadAd != null && parentViewGroup != null) {
            mSpreadAd.show(parentViewGroup);
        }
    }

    @Override
    public void destory() {
        // Release happens only when a YdSpread was built. mSpreadAd is cleared together with it,
        // so a show after destory does nothing.
        if (ydSpread != null) {
            ydSpread.destroy();
            ydSpread = null;
            mSpreadAd = null;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return FLTopOnInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return FLTopOnInitManager.getInstance().getNetworkName();
    }
}
