/*
 * Connects a native express ad network to the mediation framework, for both ordinary loads and
 * client-side bidding. Either entry point reads the slot id and an optional width. It then asks
 * the shared init manager to start the SDK with the stored consent flag, and on success runs
 * startLoad on the main thread. The SDK listener passes the first received ad to the load listener
 * or the bidding listener, wrapped in a TianmuNativeExpressAd that later receives the expose,
 * click and close events. The fields are instance state shared by the entry points and the
 * asynchronous SDK callbacks.
 */
package com.evlavio.main.tm;

import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.tianmu.ad.NativeExpressAd;
import com.tianmu.ad.bean.NativeExpressAdInfo;
import com.tianmu.ad.entity.TianmuAdSize;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.NativeExpressAdListener;

import java.util.List;
import java.util.Map;

public class TianmuNativeAdapter extends CustomNativeAdapter {
    /**
     * Placement id taken from the server extras. If a later request lacks slot_id, the earlier
     * value stays; it reaches loadAd through getNetworkPlacementId.
     */
    private String slotId;

    /**
     * Consent flag recorded by setUserDataConsent and passed to every initSDK call; it is false
     * until that method runs.
     */
    private boolean isAgreePrivacyStrategy;
    /**
     * Requested ad width in pixels, where 0 means none was given and startLoad falls back to the
     * screen width.
     */
    private int width;
    private NativeExpressAd nativeExpressAd;
    /**
     * Wrapper for the loaded ad. The SDK listener forwards expose, click and close to it, so those
     * events are dropped while it is null.
     */
    private TianmuNativeExpressAd tianmuNativeExpressAd;
    private ATBiddingListener biddingListener;
    /**
     * Set by startBiddingRequest; it sends SDK results to biddingListener instead of
     * mLoadListener.
     */
    private boolean isBidding;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        if (serverExtras.containsKey("slot_id")) {
            slotId = (String) serverExtras.get("slot_id");
        }

        // Width is reset first so a value from an earlier request does not carry over. A missing
        // or unparsable key_width, such as "abc", leaves 0, and the catch only logs the error.
        width = 0;
        try {
            if (localExtras.containsKey("key_width")) {
                width = Integer.parseInt(localExtras.get("key_width").toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        // Loading waits for SDK init. On failure the load listener gets code -1001 with the
        // message from the init manager.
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

        // Set before init so that every later SDK callback takes the bidding branch.
        isBidding = true;
        this.biddingListener = biddingListener;

        if (serverExtras.containsKey("slot_id")) {
            slotId = (String) serverExtras.get("slot_id");
        }

        width = 0;
        try {
            if (localExtras.containsKey("key_width")) {
                width = Integer.parseInt(localExtras.get("key_width").toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // On init failure the bidding listener receives a failed result and no cached ad.
        TianmuInitManager.getInstance().initSDK(context, serverExtras, isAgreePrivacyStrategy, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoad(context);
            }

            @Override
            public void onFail(String message) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null);
                }
            }
        });
        return true;
    }

    private void startLoad(Context context) {

        // SDK objects are built inside this posted runnable on the main thread. For example, with
        // no key_width on a screen 1080 pixels wide, the ad size becomes 1080 by 0.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (width == 0) {
                    width = context.getResources().getDisplayMetrics().widthPixels;
                }
                nativeExpressAd = new NativeExpressAd(context, new TianmuAdSize(width, 0));
                nativeExpressAd.setListener(new NativeExpressAdListener() {

                    public void onAdReceive(List<NativeExpressAdInfo> adInfo) {

                        // Only the first ad in the list is used. A null or empty list is reported
                        // as a failure on whichever channel is active.
                        if (isBidding) {
                            if (biddingListener != null) {
                                if (adInfo == null || adInfo.size() == 0) {
                                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("adInfo no ad"), null);
                                } else {
                                    NativeExpressAdInfo nativeAdInfo = adInfo.get(0);
                                    tianmuNativeExpressAd = new TianmuNativeExpressAd(context, nativeAdInfo, true);

                                    // The bid price is reported in RMB cents together with the
                                    // ad's key, and the wrapper is passed along as the cached ad.
                                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(nativeAdInfo.getBidPrice(),
                                            nativeAdInfo.getKey(), null, ATAdConst.CURRENCY.RMB_CENT), tianmuNativeExpressAd);
                                }
                            }
                        } else {
                            if (mLoadListener != null) {
                                if (adInfo == null || adInfo.size() == 0) {
                                    mLoadListener.onAdLoadError("-1002", "adInfo no ad");
                                } else {
                                    tianmuNativeExpressAd = new TianmuNativeExpressAd(context, adInfo.get(0), false);
                                    mLoadListener.onAdCacheLoaded(tianmuNativeExpressAd);
                                }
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
                    public void onAdExpose(NativeExpressAdInfo adInfo) {
                        // Forwarded to the wrapper, which turns the SDK event into a framework
                        // notification.
                        if (tianmuNativeExpressAd != null) {
                            tianmuNativeExpressAd.onAdExpose(adInfo);
                        }
                    }

                    @Override
                    public void onAdClick(NativeExpressAdInfo adInfo) {
                        if (tianmuNativeExpressAd != null) {
                            tianmuNativeExpressAd.onAdClick(adInfo);
                        }
                    }

                    @Override
                    public void onAdClose(NativeExpressAdInfo adInfo) {
                        if (tianmuNativeExpressAd != null) {
                            tianmuNativeExpressAd.onAdClose(adInfo);
                        }
                    }

                    // Render failures are reported through the load listener with the SDK's code
                    // and message.
                    public void onRenderFailed(NativeExpressAdInfo nativeExpressAdInfo, TianmuError tianmuError) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("" + tianmuError.getCode(), "" + tianmuError.getError());
                        }
                    }

                });
                // The slot id comes from getNetworkPlacementId. A request that never supplied
                // slot_id therefore loads with whatever slotId last held, which is null at first.
                nativeExpressAd.loadAd(getNetworkPlacementId());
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
    public boolean setUserDataConsent(Context context, boolean isAgreePrivacyStrategy, boolean isUserData) {
        // Stored before delegating so that the next initSDK call receives it.
        this.isAgreePrivacyStrategy = isAgreePrivacyStrategy;
        return super.setUserDataConsent(context, isAgreePrivacyStrategy, isUserData);
    }

    @Override
    public void destory() {

        // Releases the SDK loader and the ad wrapper and nulls each of them, so a second call
        // skips both; the bidding listener is dropped too.
        if(nativeExpressAd != null) {
            nativeExpressAd.release();
            nativeExpressAd = null;
        }

        if(tianmuNativeExpressAd != null) {
            tianmuNativeExpressAd.destroy();
            tianmuNativeExpressAd = null;
        }

        biddingListener = null;
    }
}
