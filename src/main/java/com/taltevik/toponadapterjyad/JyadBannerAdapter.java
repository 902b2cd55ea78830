/*
 * Adapts the Jy SDK's banner ads to TopOn's custom banner contract, for both waterfall loads and
 * C2S bidding. Either entry point goes through init, which waits for JyADInitManager. startLoad
 * then creates a JyAdNative on the main thread and requests a banner for slotId. isBidding, which
 * only startBiddingRequest sets, decides whether results go to the bidding listener or to
 * mLoadListener. Once loaded, getBannerView hands TopOn the banner's view, wires its interaction
 * events and stretches it to its parent before drawing.
 */
package com.taltevik.toponadapterjyad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.jy.ad.sdk.jyapi.AdSdk;
import cn.jy.ad.sdk.jyapi.JyAdNative;
import cn.jy.ad.sdk.jyapi.JyBanner;
import cn.jy.ad.sdk.model.AdCode;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.MediationInitCallback;

import java.util.Map;
import java.util.UUID;

public class JyadBannerAdapter extends CustomBannerAdapter {

    private JyAdNative jyAdNative;
    private String slotId;
    private JyBanner bannerAd;
    /**
     * Nothing in this class sets it back to false, so once startBiddingRequest runs the instance
     * stays in bidding mode.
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
     * slotId is only overwritten when the key exists. Init failures use code -1001 on the load
     * path.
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
        // The native object is created and the request issued inside a task posted to the main
        // thread. A null context ends the attempt, with code -1 in load mode.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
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
                loadBannerAd();
            }
        });
    }

    private void loadBannerAd() {
        AdCode adCode = new AdCode.Builder()
                .setCodeId(slotId)
                .build();
        // Results arrive at bannerAdLoadListener, a field, so the same listener serves every load.
        jyAdNative.loadBannerAd(adCode, bannerAdLoadListener);
    }

    private JyAdNative.BannerAdLoadListener bannerAdLoadListener = new JyAdNative.BannerAdLoadListener() {
        @Override
        public void onBannerAdLoad(JyBanner banner) {
            // Kept for getBannerView and destory.
            bannerAd = banner;
            if (isBidding) {
                if (biddingListener != null) {
                    // The bid price is the SDK eCPM passed unchanged in RMB cents, so 150 means
                    // 1.50 yuan. The UUID bid id is not stored anywhere in this class.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(banner.getEcpm(), UUID.randomUUID().toString(), null, ATAdConst.CURRENCY.RMB_CENT), null);
                }
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }
        }

        @Override
        public void onError(int code, String msg) {
            // In bidding mode the code and message are folded into one text. In load mode they are
            // sent as separate strings.
            String message = "error: code:" + code + " msg:" + msg;
            if (isBidding) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null);
                }
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("" + code, "" + msg);
                }
            }
        }
    };

    /**
     * Attached in getBannerView, so show, click and close reach TopOn only for a banner whose view
     * was taken.
     */
    private JyBanner.AdInteractionListener adInteractionListener = new JyBanner.AdInteractionListener() {
        @Override
        public void onAdShow() {
            if (mImpressionEventListener != null) {
                mImpressionEventListener.onBannerAdShow();
            }
        }

        @Override
        public void onAdClicked() {
            if (mImpressionEventListener != null) {
                mImpressionEventListener.onBannerAdClicked();
            }
        }

        @Override
        public void onAdClose() {
            if (mImpressionEventListener != null) {
                mImpressionEventListener.onBannerAdClose();
            }
        }
    };

    @Override
    public void destory() {
        // releaseLoadResource runs only when a banner exists, before the banner itself is
        // destroyed. jyAdNative and the bidding listener are released regardless.
        if (bannerAd != null) {
            releaseLoadResource();
            bannerAd.destroy();
            bannerAd = null;
        }
        if (jyAdNative != null) {
            jyAdNative.destroy();
            jyAdNative = null;
        }
        biddingListener = null;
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
    public View getBannerView() {
        // Call only after a successful load, because bannerAd must be non-null here.
        bannerAd.setAdInteractionListener(adInteractionListener);
        final View adView = bannerAd.getAdView();
        // The pre-draw hook runs before frames are drawn, by which point the view sits in a parent
        // whose measured width is known.
        adView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                try {
                    if (adView != null && adView.getParent() != null) {
                        int parentWidth = ((ViewGroup) adView.getParent()).getMeasuredWidth();
                        // When the view's layout width differs from the parent's measured width,
                        // e.g. 600 against 1080, both dimensions become MATCH_PARENT, the parent
                        // lays out again and the hook removes itself. If the widths already match,
                        // the hook stays registered and checks again on the next draw.
                        if (adView.getLayoutParams().width != parentWidth) {
                            adView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                            adView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                            ((ViewGroup) adView.getParent()).requestLayout();

                            //Clear listener
                            adView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                    }
                } catch (Exception e) {
                    // Any layout error is only printed, and the draw goes ahead.
                    e.printStackTrace();
                }
                // Returning true lets the current draw proceed.
                return true;
            }
        });
        return adView;
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean consent, boolean isEUTraffic) {
        return super.setUserDataConsent(context, consent, isEUTraffic);
    }
}
