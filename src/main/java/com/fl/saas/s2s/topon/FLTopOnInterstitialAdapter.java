/*
 * Custom interstitial adapter for the mediation host, serving YdInterstitial ads. Like the banner
 * adapter, startBiddingRequest initializes through FLTopOnInitManager and requests an
 * interstitial. On onAdReady it caches the YdInterstitial object itself under a random UUID that
 * is returned with the bid. loadCustomNetworkAd later pops it by that payload and keeps it as
 * ydInterstitial, while a call without a payload loads directly. isAdReady, show and destory all
 * act on whichever instance ydInterstitial currently holds.
 */
package com.fl.saas.s2s.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.fl.saas.base.interfaces.AdViewInterstitialListener;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.ydsdk.YdInterstitial;

import java.util.Map;
import java.util.UUID;

public class FLTopOnInterstitialAdapter extends CustomInterstitialAdapter {

    private static final String TAG = CommConstant.getClassTag("FL", FLTopOnInterstitialAdapter.class);

    /**
     * Kept for startLoad, which runs later from the init callback rather than inside the calling
     * method.
     */
    private Context mContext;
    private String slotId;

    /**
     * Holds either the instance built by startLoad or the one popped from the bid cache; destory
     * clears it.
     */
    private YdInterstitial ydInterstitial;


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverMap, Map<String, Object> localMap) {
        mContext = context;
        slotId = (String) serverMap.get("slot_id");


        // A missing slot_id fails the load at once, before any init is attempted.
        if (TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        }

        // Without a payload, the ad is loaded directly after init with no bid listener, so
        // readiness reaches the host only through mLoadListener in onAdReady.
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

        // Popping consumes the entry. Anything that is not a YdInterstitial, including null for an
        // unknown key, falls through to the cache-empty error.
        Object cachedAd = FLTopOnInitManager.getInstance().popBidAdObject(payload);

        if (cachedAd instanceof YdInterstitial) {

            // If this adapter already holds an instance, it is kept and the popped one is not
            // adopted.
            if(ydInterstitial == null){
                ydInterstitial = (YdInterstitial) cachedAd;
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
            // Returns true even on this failure; the failed result is delivered through the
            // bidding listener.
            return true;
        }

        // If app_id is empty, init never calls back, so no interstitial is requested and neither
        // listener hears anything.
        FLTopOnInitManager.getInstance().initSDK(context, serverMap, new FLTopOnInitManager.InitCallback() {
            @Override
            public void onFinish() {
                startLoad(biddingListener);
            }
        });
        return true;
    }

    private void startLoad(final ATBiddingListener biddingListener){

        // The field is assigned when the object is built, before requestInterstitial. This lets
        // onAdReady put this same instance into the cache and read its eCPM.
        ydInterstitial = new YdInterstitial.Builder(mContext)
                .setKey(slotId)
                .setInterstitialListener(new AdViewInterstitialListener() {
                    @Override
                    public void onAdFailed(YdError error) {
                        LogcatUtil.d(TAG, "ydInterstitial onAdFailed:" + error.toString());
                        //加载失败
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("", error.toString());
                        }
                        // A load failure is reported to both listeners when both are set, so the
                        // bid and the load each end.
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(error.toString()), null);
                        }
                    }
                    @Override
                    public void onAdClick(String clickUrl) {
                        LogcatUtil.d(TAG, "ydInterstitial onAdClick");
                        // Show-time events go to mImpressListener, which may be unset, so each
                        // call is null-checked.
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdClicked();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        LogcatUtil.d(TAG, "ydInterstitial onAdClosed");

                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdClose();
                        }
                    }

                    @Override
                    public void onAdReady() {
                        LogcatUtil.d(TAG, "ydInterstitial onAdReady");

                        if (biddingListener != null) {
                            // This UUID is the payload the host hands back to loadCustomNetworkAd
                            // to retrieve this instance.
                            String cacheId = UUID.randomUUID().toString();
                            FLTopOnInitManager.getInstance().putBidAdObject(cacheId, ydInterstitial);
                            // The bid price is getECPM divided by 100 in RMB, so 250 gives 2.5,
                            // and a zero eCPM stays 0.
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ydInterstitial.getECPM() == 0 ? 0 : ydInterstitial.getECPM() / 100d, cacheId,
                                    null, ATAdConst.CURRENCY.RMB), null);
                        }

                        // Both the bidding and the direct flow end in onAdCacheLoaded; when
                        // bidding, it comes after the bid result.
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
                        }
                    }

                    @Override
                    public void onAdDisplay() {
                        LogcatUtil.d(TAG, "ydInterstitial onAdDisplay");

                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdShow();
                        }
                    }

                })
                .build();

        ydInterstitial.requestInterstitial();
    }

    @Override
    public boolean isAdReady(){

        // Readiness is delegated to the held instance; when there is none, the answer is false.
        if(ydInterstitial != null){
            return ydInterstitial.isReady();
        }

        return false;
    }

    @Override
    public void show(Activity activity){
        // With no instance, show does nothing and no impression callback fires.
        if(ydInterstitial != null) {
            ydInterstitial.show(activity);
        }
    }

    @Override
    public void destory() {
        // Nulling the field makes isAdReady return false afterwards and makes repeat calls no-ops.
        if(ydInterstitial != null){
            ydInterstitial.destroy();
            ydInterstitial = null;
        }
    }

    @Override
    public String getNetworkName() {
        return FLTopOnInitManager.getInstance().getNetworkName();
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
