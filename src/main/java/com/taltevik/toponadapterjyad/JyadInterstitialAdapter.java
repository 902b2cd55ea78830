/*
 * Adapts Jy interstitial ads to TopOn's custom interstitial contract, in waterfall or C2S bidding
 * mode. init waits for JyADInitManager, and startLoad then posts the creation of a JyAdNative to
 * the main thread. loadInterstitialAd requests an ad, and isBidding routes the result to the
 * bidding listener or to mLoadListener. show displays the held interstitial only when isAdReady
 * confirms it is still valid, and attaches the interaction listener at that moment.
 */
package com.taltevik.toponadapterjyad;

import android.app.Activity;
import android.content.Context;

import cn.jy.ad.sdk.jyapi.AdSdk;
import cn.jy.ad.sdk.jyapi.JyAdNative;
import cn.jy.ad.sdk.jyapi.JyInterstitial;
import cn.jy.ad.sdk.model.AdCode;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;

import java.util.Map;
import java.util.UUID;

public class JyadInterstitialAdapter extends CustomInterstitialAdapter {

    private JyAdNative jyAdNative;
    /**
     * Starts non-null and keeps that value when the server extras lack a slotId key.
     */
    private String slotId = "";
    private JyInterstitial interstitial;
    /**
     * Set only by startBiddingRequest and never cleared here, so it fixes the reporting mode for
     * the instance's life.
     */
    private boolean isBidding;
    private ATBiddingListener biddingListener;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        init(context, serverExtras, localExtras);
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        isBidding = true;
        this.biddingListener = biddingListener;
        init(context, serverExtra, localExtra);
        return true;
    }

    /**
     * Init failures are delivered with code -1001 in load mode.
     */
    public void init(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        if (serverExtras.containsKey("slotId")) {
            slotId = (String) serverExtras.get("slotId");
        }
        JyADInitManager.getInstance().initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoad(context);
            }

            @Override
            public void onFail(String message) {
                if (isBidding) {
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null);
                    }
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("-1001", message);
                    }
                }
            }
        });
    }

    private void startLoad(final Context context) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null context ends the attempt: bidding mode gets a fail result, and load mode
                // gets code -1.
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
                jyAdNative = AdSdk.getAdManager().createAdNative(context);
                loadInterstitialAd();
            }
        });
    }

    private void loadInterstitialAd() {
        // Any interstitial already held is destroyed before a new request. The field is replaced
        // when the new ad arrives.
        if (null != interstitial) {
            interstitial.destroy();
        }
        AdCode adCode = new AdCode.Builder()
                .setCodeId(slotId)//广告位id
                .setMute(true)//声音控制
                .build();
        jyAdNative.loadInterstitialAd(adCode, interstitialAdLoadListener);
    }

    private JyAdNative.InterstitialAdLoadListener interstitialAdLoadListener = new JyAdNative.InterstitialAdLoadListener() {
        @Override
        public void onInterstitialAdLoad(JyInterstitial ad) {
            interstitial = ad;
            if (isBidding) {//竞价
                if (biddingListener != null) {
                    // The price is the SDK eCPM in RMB cents, unconverted, so 300 is 3 yuan. The
                    // random bid id is not kept by this class.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ad.getEcpm(), UUID.randomUUID().toString(), null, ATAdConst.CURRENCY.RMB_CENT), null);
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
                    // Bidding failures carry the code and message joined by a comma; code 4001
                    // with msg timeout gives 4001,timeout.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(code + "," + msg), null);
                }
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("" + code, "" + msg);
                }
            }
        }
    };

    @Override
    public boolean isAdReady() {
        // Ready means an ad is held and the SDK still reports it valid, so an ad that is no longer
        // valid is not shown.
        return interstitial != null && interstitial.isValid();
    }

    @Override
    public void show(Activity activity) {
        if (isAdReady()) {
            // The listener is set just before showing, so TopOn's show, click and close events
            // follow this display.
            interstitial.setAdInteractionListener(adInteractionListener);
            interstitial.showAd(activity);
        }
    }

    private JyInterstitial.AdInteractionListener adInteractionListener = new JyInterstitial.AdInteractionListener() {
        @Override
        public void onAdClicked() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public void onAdShow() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdShow();
            }
        }

        @Override
        public void onAdClose() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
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
    public void destory() {
        // Both SDK objects are destroyed and set to null, so isAdReady returns false afterwards.
        if (jyAdNative != null) {
            jyAdNative.destroy();
            jyAdNative = null;
        }
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
        biddingListener = null;
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean consent, boolean isEUTraffic) {
        return super.setUserDataConsent(context, consent, isEUTraffic);
    }
}
