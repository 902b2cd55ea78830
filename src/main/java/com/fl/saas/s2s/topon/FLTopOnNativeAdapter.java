/*
 * Plugs the FL mix-native SDK into TopOn as a custom native network, supporting both direct
 * loading and client-side bidding. In bidding, startBiddingRequest initializes the SDK through
 * FLTopOnInitManager, and startLoad then requests an ad. On success the raw ad is stored in the
 * manager's cache under a random UUID payload and its price is reported. TopOn later calls
 * loadCustomNetworkAd with that payload, which pops the cached ad and returns it wrapped in
 * FLTopOnMixNativeAd. Without a payload, loadCustomNetworkAd runs the init and load itself and
 * reports only to the load listener.
 */
package com.fl.saas.s2s.topon;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.fl.saas.api.AdParams;
import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.ydsdk.api.YdSDK;

import java.util.Map;
import java.util.UUID;

public class FLTopOnNativeAdapter extends CustomNativeAdapter {

    private Context mContext;

    /**
     * Read from the slot_id server extra on every load or bid request, and used both as the
     * placement id and as the ad request key.
     */
    private String slotId;
    /**
     * Ad taken from the bid cache; destory releases it.
     */
    private NativeAd nativeAd;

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
     * Destroys the held ad and clears the field, so a later cache load can assign a new one.
     */
    @Override
    public void destory() {
        if (null != nativeAd) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> map, Map<String, Object> localMap) {
        mContext = context;
        slotId = (String) map.get("slot_id");
        // media_size selects a preset size in startLoad; a missing or unparsable value stays 0,
        // which makes startLoad read the size from localMap instead.
        int mediaSize = 0;
        try {
            if (map.containsKey("media_size")) {
                mediaSize = Integer.parseInt("" + map.get("media_size"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(slotId)) {
            if (null != mLoadListener) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        } else {


            // A payload key means this load follows a bid, so the ad must already be in the
            // manager cache under that payload.
            if (map.containsKey("payload")) {
                String payload = (String) map.get("payload");
                if (TextUtils.isEmpty(payload)) {
                    if (null != mLoadListener) {
                        mLoadListener.onAdLoadError("", "payload is empty!");
                    }
                    return;
                } else {
                    // If the popped object is not a NativeAd (for example nothing is stored under
                    // the payload), control falls through to the cache-empty error at the end.
                    Object object = FLTopOnInitManager.getInstance().popBidAdObject(payload);
                    if (object instanceof NativeAd) {
                        // A nativeAd that is already set is kept and wrapped instead of the popped
                        // ad.
                        if (null == nativeAd) {
                            nativeAd = (NativeAd) object;
                        }
                        if (null != mLoadListener) {
                            mLoadListener.onAdCacheLoaded(new FLTopOnMixNativeAd(mContext, nativeAd));
                        }
                        return;
                    }
                }
            } else {
                // Without a payload the ad is loaded directly, with no bidding listener, once SDK
                // init finishes.
                final int finalMediaSize = mediaSize;
                FLTopOnInitManager.getInstance().initSDK(context, map, new FLTopOnInitManager.InitCallback() {
                    @Override
                    public void onFinish() {
                        startLoad(null, localMap, finalMediaSize);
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
     * Always returns true. A blank slot_id fails both listeners at once; otherwise the result
     * arrives later from startLoad's load callbacks.
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> map, Map<String, Object> localMap, ATBiddingListener biddingListener) {
        mContext = context;
        slotId = (String) map.get("slot_id");
        int mediaSize = 0;
        try {
            if (map.containsKey("media_size")) {
                mediaSize = Integer.parseInt("" + map.get("media_size"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(slotId)) {
            if (null != mLoadListener) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            if (null != biddingListener) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("slot_id is empty!"), null);
            }
        } else {
            final int finalMediaSize = mediaSize;
            FLTopOnInitManager.getInstance().initSDK(context, map, new FLTopOnInitManager.InitCallback() {
                @Override
                public void onFinish() {
                    startLoad(biddingListener, localMap, finalMediaSize);
                }
            });
        }
        return true;
    }


    /**
     * Works out the express size in dp and requests one mix-native ad; a null localMap returns
     * before any request is made.
     */
    private void startLoad(final ATBiddingListener biddingListener, Map<String, Object> localMap, int mediaSize) {
        if (null == localMap) {
            return;
        }

        boolean hasKeyW = localMap.containsKey("key_width");
        Object adW = null;
        if (hasKeyW) {
            adW = localMap.get("key_width");
        }
        boolean hasKeyH = localMap.containsKey("key_height");
        Object adH = null;
        if (hasKeyH) {
            adH = localMap.get("key_height");
        }
        int w = 0;
        int h = 0;
        // media_size 1 and 2 select fixed pixel sizes (690x388 and 228x150). Any other value reads
        // key_width and key_height, which may be Integer or String: "360" parses to 360, while
        // other types or bad text leave 0.
        if (mediaSize == 1) {
            w = 690;
            h = 388;
        } else if (mediaSize == 2) {
            w = 228;
            h = 150;
        } else {
            try {
                if (adW instanceof Integer || adW instanceof String) {
                    w = Integer.parseInt("" + adW);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (adH instanceof Integer || adH instanceof String) {
                    h = Integer.parseInt("" + adH);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Pixels are converted to dp. If either side ends up at 0 or below (for example with no
        // key_width given), the ad uses the screen width and a fixed height of 80.
        int expressWidth = DeviceUtil.px2dip(w);
        int expressHeight = DeviceUtil.px2dip(h);
        if (expressWidth <= 0 || expressHeight <= 0) {
            expressWidth = DeviceUtil.px2dip(DeviceUtil.getMobileWidth());
            expressHeight = 80;
        }
        AdParams adParams = new AdParams.Builder(slotId)
                .setExpressHeight(expressHeight)
                .setExpressWidth(expressWidth)
                .build();

        YdSDK.loadMixNative(mContext, adParams, new NativeLoadListener() {
            @Override
            public void onAdFailed(YdError ydError) {
                if (null != mLoadListener) {
                    mLoadListener.onAdLoadError("", "" + ydError.toString());
                }
                if (null != biddingListener) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("" + ydError.toString()), null);
                }
            }

            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // The same wrapper goes to the load listener and, when bidding, as the ad attached
                // to the bid result.
                FLTopOnMixNativeAd flAd = new FLTopOnMixNativeAd(mContext, ad);
                if (null != mLoadListener) {
                    mLoadListener.onAdCacheLoaded(flAd);
                }
                if (null != biddingListener) {
                    // The random payload keys the raw ad in the manager cache until
                    // loadCustomNetworkAd pops it.
                    String payLoad = UUID.randomUUID().toString();
                    FLTopOnInitManager.getInstance().putBidAdObject(payLoad, ad);
                    // ECPM is divided by 100 to get the RMB price, so 1500 becomes 15.0; an ECPM
                    // of 0 reports a price of 0.
                    double price = 0;
                    if (0 != ad.getECPM()) {
                        price = ad.getECPM() / 100d;
                    }

                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, payLoad, null, ATAdConst.CURRENCY.RMB), flAd);
                }

            }
        });
    }

}
