/*
 * Custom banner adapter for the mediation host, serving YdBanner ads in two modes. In client-side
 * bidding, startBiddingRequest initializes through the shared FLTopOnInitManager singleton and
 * requests a banner. It then caches the received view under a random UUID and returns that id with
 * the price. The host later calls loadCustomNetworkAd with that id as payload, which pops the
 * cached view. Without a payload, loadCustomNetworkAd loads directly with no bidding listener.
 * slotId, bannerView and ydBanner carry state between these calls, and destory releases ydBanner.
 */
package com.fl.saas.s2s.topon;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.fl.saas.base.interfaces.AdViewBannerListener;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.ydsdk.YdBanner;

import java.util.Map;
import java.util.UUID;

public class FLTopOnBannerAdapter extends CustomBannerAdapter {

    private static final String TAG = CommConstant.getClassTag("FL", FLTopOnBannerAdapter.class);

    private Context mContext;
    /**
     * Read from the slot_id entry on both load paths and also reported to the host as the
     * placement id.
     */
    private String slotId;
    /**
     * Set either by onReceived or from the bidding cache, and handed to the host by getBannerView.
     */
    private View bannerView;

    /**
     * Held so onReceived can read its eCPM and destory can release it; every startLoad replaces
     * it.
     */
    private YdBanner ydBanner;


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverMap, Map<String, Object> localMap) {
        mContext = context;
        slotId = (String) serverMap.get("slot_id");


        if (TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        }

        // No payload key means a non-bidding load: after init the banner is requested directly,
        // and the result is reported only through mLoadListener.
        if(!serverMap.containsKey("payload")){
            FLTopOnInitManager.getInstance().initSDK(context, serverMap, new FLTopOnInitManager.InitCallback() {
                @Override
                public void onFinish() {
                    startLoad(null);
                }
            });
            return;
        }

        String payload = (String) serverMap.get("payload");

        if (TextUtils.isEmpty(payload)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "payload is empty!");
            }
            return;
        }

        // Popping removes the entry, so a cached bid view can be consumed once; a second load with
        // the same payload finds nothing and reports the cache-empty error.
        Object cachedAd = FLTopOnInitManager.getInstance().popBidAdObject(payload);

        if (cachedAd instanceof View) {
            // If a bannerView is already set, it is kept and the popped view is not adopted.
            if(bannerView == null){
                bannerView = (View) cachedAd;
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
    public boolean startBiddingRequest(Context context, Map<String, Object> serverMap, Map<String, Object> localMap, ATBiddingListener biddingListener) {
        mContext = context;
        slotId = (String) serverMap.get("slot_id");


        if (TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("slot_id is empty!"), null);
            }
            // Returns true on every path, while the actual outcome is delivered through the
            // listener callbacks.
            return true;
        }

        // If app_id is empty, the init manager never calls back, so no banner is requested and the
        // bidding listener gets no result.
        FLTopOnInitManager.getInstance().initSDK(context, serverMap, new FLTopOnInitManager.InitCallback() {
            @Override
            public void onFinish() {
                startLoad(biddingListener);
            }
        });
        return true;
    }

    private void startLoad(final ATBiddingListener biddingListener){

        // Each request rebuilds the banner with the current slotId. Callbacks reach the host
        // through mLoadListener and mImpressionEventListener, and each is null-checked because
        // either may be unset.
        YdBanner.Builder builder = new YdBanner.Builder(mContext)
                .setKey(slotId)
                .setAutoSlideInterval(40)
                .setBannerListener(new AdViewBannerListener() {
                    @Override
                    public void onAdFailed(YdError error) {
                        LogcatUtil.d(TAG, "error:" + error.toString());

                        //加载失败
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("", error.toString());
                        }
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(error.toString()), null);
                        }
                    }
                    @Override
                    public void onReceived(View view) {

                        LogcatUtil.d(TAG, "onReceived");

                        bannerView = view;

                        if (biddingListener != null) {
                            // This UUID becomes the payload key that the host later passes back to
                            // loadCustomNetworkAd to retrieve the view.
                            String cacheId = UUID.randomUUID().toString();
                            FLTopOnInitManager.getInstance().putBidAdObject(cacheId, bannerView);
                            // The bid price is getECPM divided by 100 in RMB, so 1500 becomes
                            // 15.0, and a zero eCPM gives 0. ydBanner is already assigned here
                            // because build runs before requestBanner.
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ydBanner.getECPM() == 0 ? 0 : ydBanner.getECPM() / 100d, cacheId,
                                    null, ATAdConst.CURRENCY.RMB), null);
                        }

                        // onAdCacheLoaded fires on both paths; when bidding, it comes after the
                        // bid result.
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
                        }
                    }

                    @Override
                    public void onAdClick(String clickUrl) {
                        LogcatUtil.d(TAG, "onAdClick");
                        if (mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdClicked();
                        }
                    }

                    @Override
                    public void onAdExposure() {
                        LogcatUtil.d(TAG, "onAdExposure");

                        if (mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdShow();
                        }
                    }

                    @Override
                    public void onClosed() {
                        LogcatUtil.d(TAG, "onClosed");

                        if (mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdClose();
                        }
                    }
                });

        // The field is assigned before the request so that callbacks reading ydBanner see this
        // instance.
        ydBanner = builder.build();

        ydBanner.requestBanner();
    }

    @Override
    public void destory() {

        // Nulling the field makes a repeated destory a no-op; bannerView itself is left untouched.
        if(ydBanner != null){
            ydBanner.destroy();
            ydBanner = null;
        }

    }

    @Override
    public String getNetworkName() {
        return FLTopOnInitManager.getInstance().getNetworkName();
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return FLTopOnInitManager.getInstance().getNetworkVersion();
    }

}
