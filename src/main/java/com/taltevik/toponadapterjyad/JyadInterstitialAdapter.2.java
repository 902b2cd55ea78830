package com.taltevik.toponadapterjyad;

import android.app.Activity;
import android.content.Context;

import cn.jy.ad.sdk.jyapi.AdSdk;
import cn.jy.ad.sdk.jyapi.JyAdNative;
import cn.jy.ad.sdk.jyapi.JyInterstitial;
import cn.jy.ad.sdk.model.AdCode;

import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;

import java.util.Map;
import java.util.UUID;

public class JyadInterstitialAdapter extends CustomInterstitialAdapter {

    private JyInterstitial interstitial;
    private String slotId = "";
    private boolean isBidding;

    private JyAdNative jyAdNative;
    private com.anythink.core.api.ATBiddingListener biddingListener;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverMap, Map<String, Object> localMap) {
        init(context, serverMap, localMap);
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverMap, Map<String, Object> localMap, com.anythink.core.api.ATBiddingListener biddingListener) {
        isBidding = true;
        this.biddingListener = biddingListener;
        init(context, serverMap, localMap);
        return true;
    }

    public void init(final Context context, Map<String, Object> serverMap, Map<String, Object> localMap) {

        if (serverMap.containsKey("slotId")) {
            slotId = (String) serverMap.get("slotId");
        }

        JyADInitManager.getInstance().initSDK(context, serverMap, new com.anythink.core.api.MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoad(context);
            }

            @Override
            public void onFail(String error) {
                if(mLoadListener != null){
                    mLoadListener.onAdLoadError("-1001", error);
                }
            }
        });
    }

    private void startLoad(final Context context) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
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
                loadInterstitialAd();
            }
        });
    }

    private void loadInterstitialAd() {

        if (interstitial != null) {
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
        public void onInterstitialAdLoad(JyInterstitial jyInterstitial) {
            interstitial = jyInterstitial;
            if (isBidding) {//竞价
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(com.anythink.core.api.ATBiddingResult.success(jyInterstitial.getEcpm(),
                            UUID.randomUUID().toString(), null, com.anythink.core.api.ATAdConst.CURRENCY.RMB_CENT), null);
                }
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }
        }

        @Override
        public void onError(int i, String s) {
            if (isBidding) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(com.anythink.core.api.ATBiddingResult.fail(i + "," + s), null);
                }
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("" + i, "" + s);
                }
            }
        }
    };

    @Override
    public void show(Activity activity) {
        if (isAdReady()) {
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
    public boolean isAdReady() {
        return interstitial != null && interstitial.isValid();
    }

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
    public boolean setUserDataConsent(Context context, boolean b, boolean b1) {
        return super.setUserDataConsent(context, b, b1);
    }
}
