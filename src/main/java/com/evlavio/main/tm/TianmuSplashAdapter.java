/*
 * Connects a splash ad network SDK to a mediation framework's custom splash adapter. A plain load
 * (loadCustomNetworkAd) and a client-side bid (startBiddingRequest) both take the slot id from
 * serverExtra, initialise the SDK through TianmuInitManager and, on success, call startLoad.
 * startLoad builds a SplashAd on the main thread and sends its results either to the bidding
 * listener or to mLoadListener, depending on isBidding. The received SplashAdInfo is kept in
 * mSplashAdInfo, and both isAdReady and show need it and splashAd to be set. Consent given to
 * setUserDataConsent is stored and passed to the next SDK initialisation.
 */
package com.evlavio.main.tm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.tianmu.ad.SplashAd;
import com.tianmu.ad.bean.SplashAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.SplashAdListener;

import java.util.Map;

public class TianmuSplashAdapter extends CustomSplashAdapter {

    /**
     * Set only by startBiddingRequest and never cleared, so once this instance has bid, every
     * later load result goes to biddingListener instead of mLoadListener.
     */
    private boolean isBidding;

    /**
     * Passed into each initSDK call; it stays false unless setUserDataConsent ran before the load
     * or bid started.
     */
    private boolean isAgreePrivacyStrategy;

    /**
     * Filled by onAdReceive; isAdReady and show check for it, and show takes the view to display
     * from it.
     */
    private SplashAdInfo mSplashAdInfo;

    private ATBiddingListener biddingListener;
    private SplashAd splashAd;
    /**
     * If serverExtra has no "slot_id" key, this keeps its earlier value (null on a fresh
     * instance); getNetworkPlacementId hands it to loadAd.
     */
    private String slotId;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> innerMap) {
        if (serverExtra.containsKey("slot_id")) {
            slotId = (String) serverExtra.get("slot_id");
        }
        // An init failure is reported with code "-1001"; on success startLoad makes the actual ad
        // request.
        TianmuInitManager.getInstance().initSDK(context, serverExtra, isAgreePrivacyStrategy, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                Log.e("splashdev", "name = "+Thread.currentThread().getName());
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
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> innerMap, ATBiddingListener atBiddingListener) {
        // Must be set before initSDK, because the startLoad callbacks read it to choose which
        // listener gets the result.
        isBidding = true;
        biddingListener = atBiddingListener;
        if(serverExtra.containsKey("slot_id")) {
            slotId = (String) serverExtra.get("slot_id");
        }
        TianmuInitManager.getInstance().initSDK(context, serverExtra, isAgreePrivacyStrategy, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                Log.e("splashdev", "name = "+Thread.currentThread().getName());
                startLoad(context);
            }

            @Override
            public void onFail(String message) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null);
                }
            }
        });
        // Returning true tells the framework the bid outcome will arrive later through
        // biddingListener.
        return true;
    }

    private void startLoad(Context context) {
        // The SplashAd is created and wired up on the main thread, whatever thread the init
        // callback ran on.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null context is reported on the active channel: a bid failure when bidding,
                // otherwise a load error with code "-1".
                if (context == null) {
                    if (isBidding) {
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("context is null"), null);
                        }
                    } else if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("-1", "context is null");
                    }
                    return;
                }
                splashAd = new SplashAd(context);
                splashAd.setListener(new SplashAdListener() {
                    @Override
                    public void onAdReceive(SplashAdInfo splashAdInfo) {
                        // The info is stored before the price check, so isAdReady can return true
                        // even when the bid below is reported as failed.
                        mSplashAdInfo = splashAdInfo;
                        if (isBidding) {
                            if (biddingListener != null) {
                                // A bid succeeds only with a positive price, which is reported in
                                // RMB cents along with the ad's key. For example, getBidPrice()
                                // 150 becomes a 150-cent bid, while a price of 0 or a null info
                                // becomes a failure.
                                if (splashAdInfo != null && splashAdInfo.getBidPrice() > 0) {
                                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(splashAdInfo.getBidPrice(), splashAdInfo.getKey(),null, ATAdConst.CURRENCY.RMB_CENT), null);
                                } else {
                                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("adInfo is null"), null);
                                }
                            }
                        } else if (mLoadListener != null){
                            mLoadListener.onAdCacheLoaded();
                        }
                    }

                    public void onAdFailed(TianmuError tianmuError) {
                        if (isBidding) {
                            if (biddingListener != null) {
                                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(tianmuError.getError()), null);
                            }
                        } else if (mLoadListener != null){
                            // For plain loads the code and message are turned into strings with ""
                            // + ..., so a null message is sent as "null".
                            mLoadListener.onAdLoadError("" + tianmuError.getCode(), "" + tianmuError.getError());
                        }
                    }

                    public void onAdTick(long millisUntilFinished) {}

                    @Override
                    public void onAdExpose(SplashAdInfo splashAdInfo) {
                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdShow();
                        }
                    }

                    @Override
                    public void onAdClick(SplashAdInfo splashAdInfo) {
                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdClicked();
                        }
                    }

                    // Both skip and close report a dismissal, so the framework sees a dismiss
                    // however the splash ends.
                    @Override
                    public void onAdSkip(SplashAdInfo splashAdInfo) {
                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdDismiss();
                        }
                    }

                    @Override
                    public void onAdClose(SplashAdInfo splashAdInfo) {
                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdDismiss();
                        }
                    }
                });
                // The listener above must be attached before this call, because the load results
                // come back only through it.
                splashAd.loadAd(getNetworkPlacementId());
            }
        });
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens unless a load produced an ad. The container is emptied so that
                // only the splash view is in it, and render runs after the view is attached.
                if (splashAd != null && mSplashAdInfo != null) {
                    container.removeAllViews();
                    container.addView(mSplashAdInfo.getSplashAdView());
                    mSplashAdInfo.render();
                }
            }
        });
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
        return splashAd != null && mSplashAdInfo != null;
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isAgreePrivacyStrategy, boolean requestFromEU) {
        // Only affects SDK initialisation if it is called before loadCustomNetworkAd or
        // startBiddingRequest.
        this.isAgreePrivacyStrategy = isAgreePrivacyStrategy;
        return super.setUserDataConsent(context, isAgreePrivacyStrategy, requestFromEU);
    }

    @Override
    public void destory() {
        // Releases the SplashAd and drops the bidding listener; mSplashAdInfo and isBidding keep
        // their values.
        if (splashAd != null) {
            splashAd.release();
        }
        biddingListener = null;
    }
}
