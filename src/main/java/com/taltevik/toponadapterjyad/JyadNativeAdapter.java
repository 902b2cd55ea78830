/*
 * Bridges a mediation native-ad slot to the network SDK's native express ads. Both the plain load
 * path and the client-side bidding path go through init, which reads slotId and initializes the
 * SDK via JyADInitManager. It then creates a JyAdNative on the main thread and requests express
 * ads. Only the first returned ad is rendered; on render success it is wrapped in a
 * JyadNativeExpressAd and handed either to the bidding listener with its eCPM or to the load
 * listener. isBidding, set before init, decides which listener gets every result and error, and
 * destory releases the loader and the wrapped ad.
 */
package com.taltevik.toponadapterjyad;

import android.content.Context;
import android.view.View;

import cn.jy.ad.sdk.jyapi.AdSdk;
import cn.jy.ad.sdk.jyapi.JyAdNative;
import cn.jy.ad.sdk.jyapi.JyNativeExpress;
import cn.jy.ad.sdk.model.AdCode;

import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JyadNativeAdapter extends CustomNativeAdapter {

    /**
     * Set only by startBiddingRequest; once true, init, load and render outcomes are reported to
     * biddingListener instead of mLoadListener.
     */
    private boolean isBidding;
    private JyAdNative jyAdNative;
    private com.anythink.core.api.ATBiddingListener biddingListener;
    private String slotId;

    /**
     * Built on render success and handed to the framework as the loaded or cached ad; destory
     * destroys it.
     */
    private JyadNativeExpressAd nativeExpressAd;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverMap, Map<String, Object> localMap) {
        init(context, serverMap, localMap);
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverMap, Map<String, Object> localMap, com.anythink.core.api.ATBiddingListener biddingListener) {
        // The flag and listener must be set before init, because the SDK init and load callbacks
        // read them to choose the reporting path.
        isBidding = true;
        this.biddingListener = biddingListener;
        init(context, serverMap, localMap);
        // True tells the framework the bid request has started; the outcome arrives later through
        // biddingListener.
        return true;
    }

    public void init(final Context context, Map<String, Object> serverMap, Map<String, Object> localMap) {

        // Without a "slotId" entry, slotId keeps its previous value (null on a fresh adapter), and
        // that is what AdCode receives.
        if (serverMap.containsKey("slotId")) {
            slotId = (String) serverMap.get("slotId");
        }

        // Loading starts only from onSuccess, so no ad request is made until the SDK reports that
        // it is initialized.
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
                        // "-1001" marks an SDK init failure, distinct from the "-1002" used below
                        // for load and render failures.
                        mLoadListener.onAdLoadError("-1001", error);
                    }
                }
            }
        });
    }

    private void startLoad(final Context context) {
        // Creation and loading run on the main thread; the loader is kept in jyAdNative so destory
        // can release it.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                jyAdNative = AdSdk.getAdManager().createAdNative(context);
                loadNativeExpressAd(context);
            }
        });
    }

    private void loadNativeExpressAd(final Context context) {
        AdCode adCode = new AdCode.Builder()
                .setCodeId(slotId)//广告位id
                .setMute(true)//声音控制
                .build();
        jyAdNative.loadNativeExpressAd(adCode, new JyAdNative.NativeExpressAdLoadListener() {
            @Override
            public void onNativeExpressAdLoad(List<JyNativeExpress> list) {
                if (isBidding) {//竞价
                    if (biddingListener != null) {
                        if (list != null && !list.isEmpty()) {
                            // Only the first ad in the list is used; any others are left as they
                            // are.
                            JyNativeExpress jyNativeExpress = list.get(0);
                            jyNativeExpress.setRenderListener(new JyNativeExpress.RenderListener() {
                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    // Success is reported only after rendering, so an ad that
                                    // loads but fails to render counts as a failure.
                                    nativeExpressAd = new JyadNativeExpressAd(context, jyNativeExpress, true);
                                    // The bid price is the ad's eCPM in RMB cents, paired with a
                                    // random UUID as the bid token and the wrapper as the cached
                                    // ad.
                                    biddingListener.onC2SBiddingResultWithCache(com.anythink.core.api.ATBiddingResult.success(jyNativeExpress.getEcpm(),
                                            UUID.randomUUID().toString(), null, com.anythink.core.api.ATAdConst.CURRENCY.RMB_CENT), nativeExpressAd);
                                }

                                @Override
                                public void onRenderFail(View view, int code, String msg) {
                                    String errorMsg = "onRenderFail,code:" + code + ",msg:" + msg;
                                    biddingListener.onC2SBiddingResultWithCache(com.anythink.core.api.ATBiddingResult.fail(errorMsg), null);
                                }
                            });
                            // Rendering starts only after the listener is set, since its outcome
                            // is reported solely through that listener.
                            jyNativeExpress.render();
                        } else {
                            biddingListener.onC2SBiddingResultWithCache(com.anythink.core.api.ATBiddingResult.fail("jyNativeExpress no ad"), null);
                        }
                    }
                } else {
                    if (mLoadListener != null) {
                        if (list != null && !list.isEmpty()) {
                            JyNativeExpress jyNativeExpress = list.get(0);
                            jyNativeExpress.setRenderListener(new JyNativeExpress.RenderListener() {
                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    nativeExpressAd = new JyadNativeExpressAd(context, jyNativeExpress, true);
                                    mLoadListener.onAdCacheLoaded(nativeExpressAd);
                                }

                                @Override
                                public void onRenderFail(View view, int code, String msg) {
                                    String errorMsg = "onRenderFail,code:" + code + ",msg:" + msg;
                                    mLoadListener.onAdLoadError("-1002", errorMsg);
                                }
                            });
                            jyNativeExpress.render();
                        } else {
                            mLoadListener.onAdLoadError("-1002", "jyNativeExpress no ad");
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (isBidding) {
                    if (biddingListener != null) {
                        // The error text is "code,msg", e.g. code 40001 with msg "no fill" gives
                        // "40001,no fill".
                        biddingListener.onC2SBiddingResultWithCache(com.anythink.core.api.ATBiddingResult.fail(code + "," + msg), null);
                    }
                } else {
                    if (mLoadListener != null) {
                        // The numeric code is passed on as a string, e.g. 40001 becomes "40001".
                        mLoadListener.onAdLoadError(""+code, ""+msg);
                    }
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
        return JyADInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return JyADInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean consent, boolean isEUTraffic) {
        // Only delegates to the base class; consent is not passed to the network SDK here.
        return super.setUserDataConsent(context, consent, isEUTraffic);
    }

    @Override
    public void destory() {
        if(jyAdNative != null){
            jyAdNative.destroy();
            jyAdNative = null;
        }
        if(nativeExpressAd != null){
            nativeExpressAd.destroy();
            nativeExpressAd = null;
        }
        biddingListener = null;
    }
}
