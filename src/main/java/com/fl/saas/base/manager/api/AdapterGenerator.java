package com.fl.saas.base.manager.api;

import android.content.Context;

import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.manager.loader.AdViewManager;
import com.fl.saas.base.rest.ConfigHelper;
import com.fl.saas.base.rest.ReportHelper;
import com.fl.saas.common.listener.SdkBidListener;
import com.fl.saas.common.saas.bean.AdPlace;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.s2s.mixNative.S2SMixNativeHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Makes the network adapter for each ad source the AdViewManager asks for, starts the S2S bidding
 * of a placement, keeps the ad cache, and hands the winner or the failure to its facade.
 */
public class AdapterGenerator {

    /** The FL S2S network's adv_id in the config. */
    public static final int ADV_ID_S2S = 6;

    /** The facade's side: the winning adapter, or the load's failure. */
    public interface Callback {
        void onAdReady(AdapterAPI winner);

        void onAdFailed(YdError error);
    }

    private static final List<AdapterAPI> CACHE = new ArrayList<>();

    private final Context context;
    private final Callback callback;
    private final AdViewManager manager;
    private boolean failedCallBack;

    public AdapterGenerator(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.manager = new AdViewManager(this);
    }

    public AdViewManager getManager() {
        return manager;
    }

    /** Loads a placement: its S2S bidding (if any) and the manager's waterfall and bidding. */
    public void loadAd(AdPlace place) {
        if (place.isBidding()) {
            manager.hasSdkBid();
            requestSdkBid(place);
        }
        manager.requestSdkAd(place);
    }

    public void requestAd(AdSource adSource) {
        AdapterAPI adapter = null;
        if (adSource.isApiBidAd || adSource.adv_id == ADV_ID_S2S) {
            adapter = new S2SMixNativeHandler(context, adSource, this);
        }
        if (adapter == null) {
            LogcatUtil.d("YdSDK-Generator", "no adapter for adv_id " + adSource.adv_id);
            adapter = new AdapterAPI(context, adSource, this) {
                @Override
                protected void load() {
                    DeviceUtil.postUI(() -> onFailed(new YdError(20402, "no adapter for adv_id " + adSource.adv_id)));
                }

                @Override
                public com.fl.saas.api.mixNative.NativeAd getNativeAd() {
                    return null;
                }
            };
        }
        adapter.requestAd();
    }

    public void onAdShow(AdapterAPI winner) {
        if (!failedCallBack) {
            callback.onAdReady(winner);
        }
    }

    public void onLoadFailed(YdError error) {
        if (failedCallBack) {
            return;
        }
        failedCallBack = true;
        callback.onAdFailed(error);
    }

    public boolean isFailedCallBack() {
        return failedCallBack;
    }

    public void reportFullAd(AdSource adSource) {
        ReportHelper.getInstance().reportFullAd(adSource, DeviceUtil.getBootTime() - manager.reqTime);
    }

    /** Keeps an ad that lost (or was preloaded) for a later request of its placement. */
    public void pushCacheAdapter(AdapterAPI adapter) {
        synchronized (CACHE) {
            adapter.cachedAt = System.currentTimeMillis();
            adapter.getAdSource().isCacheAd = true;
            CACHE.add(adapter);
        }
    }

    /** Takes the kept ad of the placement that is still valid; drops expired ones. */
    public AdapterAPI popCacheAdapter(String placeId, long validTime) {
        synchronized (CACHE) {
            Iterator<AdapterAPI> it = CACHE.iterator();
            while (it.hasNext()) {
                AdapterAPI adapter = it.next();
                if (!placeId.equals(adapter.getAdSource().place_id)) {
                    continue;
                }
                it.remove();
                if (System.currentTimeMillis() - adapter.cachedAt < validTime) {
                    adapter.generator = this;
                    return adapter;
                }
                adapter.destroy();
            }
        }
        return null;
    }

    /** S2S bidding: the server picks the best bid of the placement's bid sources, which is then loaded. */
    private void requestSdkBid(AdPlace place) {
        manager.sendMessageDelayed(AdViewManager.REQ_S2S_BID_TIME_OUT, place.api_timeout);
        ConfigHelper.getInstance().reqSDKBid(place.bid_ad_sources, place.place_id, place.req_id, place.api_timeout, new SdkBidListener() {
            @Override
            public void onSuccess(JSONObject result) {
                AdSource best = null;
                JSONArray bids = result.optJSONArray("bids");
                for (int i = 0; bids != null && i < bids.length(); i++) {
                    JSONObject bid = bids.optJSONObject(i);
                    for (AdSource source : place.bid_ad_sources) {
                        if (source.tagid.equals(bid.optString("tagid")) && (best == null || bid.optInt("price") > best.price)) {
                            source.price = bid.optInt("price");
                            source.nurl = bid.optString("nurl");
                            source.lurl = bid.optString("lurl");
                            best = source;
                        }
                    }
                }
                if (best == null) {
                    manager.onSDKBidFailed(new YdError(20401, "s2s bidding: no bid"));
                    return;
                }
                best.isSDKBidAd = true;
                best.bidfloor = best.price;
                requestAd(best);
            }

            @Override
            public void onFailed(String msg) {
                manager.onSDKBidFailed(new YdError(20403, msg));
            }
        });
    }
}
