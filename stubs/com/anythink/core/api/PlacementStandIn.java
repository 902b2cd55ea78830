/*
 * Not a TopOn class: the part of TopOn's dashboard and loader that the stand-in plays, shared by the
 * public ad objects (ATRewardVideoAd, ATInterstitial, ATInterstitialAutoAd, ATNative, ATBannerView,
 * ATSplashAd). A placement's settings are one file, stubs/topon/placements/<placementId>.json:
 *   {"adapter": "<custom adapter class>", "server": {<server extras>}, "bidding": true|false}
 * load() creates that adapter by reflection, sets its mLoadListener, and calls startBiddingRequest
 * (when "bidding" is true and the adapter bids, taking its price) or loadCustomNetworkAd with the
 * server extras and the app's local extras. The first load answer goes to the ad object's callback
 * on the main thread; info() is the ATAdInfo the ad object hands to the app's listener.
 */
package com.anythink.core.api;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public final class PlacementStandIn implements ATCustomLoadListener, ATBiddingListener {

    public static final File PLACEMENTS = new File("stubs/topon/placements");

    /** The error codes the stand-in answers with. */
    public static final String PLACEMENT_ERROR = "3001";
    public static final String NETWORK_ERROR = "4001";
    public static final String NOT_READY = "4002";

    public interface Callback {
        void onLoaded(PlacementStandIn load);

        void onFailed(AdError error);
    }

    public final ATBaseAdAdapter adapter;
    /** The ad object the adapter handed over with its answer (a CustomNativeAd for native), or null. */
    public BaseAd ad;

    private final Callback callback;
    private final String placementId;
    private final String format;
    private final Map<String, Object> localExtra;
    private final String showId = UUID.randomUUID().toString();
    private boolean bidding;
    private double ecpm;
    private String token;
    private boolean done;

    private PlacementStandIn(ATBaseAdAdapter adapter, String placementId, String format, Map<String, Object> localExtra,
                             Callback callback) {
        this.adapter = adapter;
        this.placementId = placementId;
        this.format = format;
        this.localExtra = localExtra;
        this.callback = callback;
    }

    /** Loads the placement with its adapter, which must be a kind (format) adapter. */
    public static void load(Context context, String placementId, String format, Class<? extends ATBaseAdAdapter> kind,
                            Map<String, Object> localExtra, Callback callback) {
        File file = new File(PLACEMENTS, placementId + ".json");
        if (!file.isFile()) {
            callback.onFailed(new AdError(PLACEMENT_ERROR, "Placement not found", "", "no settings for placement " + placementId));
            return;
        }
        Map<String, Object> server = new HashMap<>();
        Object adapter;
        boolean bidding;
        try {
            JSONObject settings = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONObject extras = settings.optJSONObject("server");
            if (extras != null) {
                for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    server.put(key, extras.get(key));
                }
            }
            bidding = settings.optBoolean("bidding");
            adapter = Class.forName(settings.getString("adapter")).newInstance();
        } catch (Exception e) {
            callback.onFailed(new AdError(PLACEMENT_ERROR, "Placement settings are wrong", "", String.valueOf(e)));
            return;
        }
        if (!kind.isInstance(adapter)) {
            callback.onFailed(new AdError(PLACEMENT_ERROR, "Placement settings are wrong", "",
                    adapter.getClass().getName() + " is not a " + format + " adapter"));
            return;
        }
        Map<String, Object> local = localExtra == null ? new HashMap<String, Object>() : localExtra;
        PlacementStandIn load = new PlacementStandIn((ATBaseAdAdapter) adapter, placementId, format, local, callback);
        load.adapter.mLoadListener = load;
        load.adapter.setUserDataConsent(context, ATSDK.getPersionalizedAdStatus() != 2, false);
        load.bidding = bidding;
        if (!bidding || !load.adapter.startBiddingRequest(context, server, local, load)) {
            load.bidding = false;
            load.adapter.loadCustomNetworkAd(context, server, local);
        }
    }

    @Override
    public void onAdCacheLoaded(BaseAd... baseAds) {
        if (baseAds != null && baseAds.length > 0 && baseAds[0] != null) {
            ad = baseAds[0];
        }
        finish(null);
    }

    @Override
    public void onAdLoadError(String errorCode, String errorMsg) {
        finish(new AdError(NETWORK_ERROR, "Network load failed", errorCode, errorMsg));
    }

    @Override
    public void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd baseAd) {
        if (!result.isSuccess) {
            finish(new AdError(NETWORK_ERROR, "Bidding failed", "", result.errorMsg));
            return;
        }
        ecpm = result.currency == ATAdConst.CURRENCY.RMB_CENT ? result.price / 100 : result.price;
        token = result.token;
        if (baseAd != null) {
            ad = baseAd;
        }
        finish(null);
    }

    private void finish(final AdError error) {
        if (done) {
            return;
        }
        done = true;
        adapter.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onLoaded(PlacementStandIn.this);
                } else {
                    callback.onFailed(error);
                }
            }
        });
    }

    /** The ATAdInfo for the app's listener, from the placement, the adapter and its price. */
    public ATAdInfo info() {
        ATAdInfo info = new ATAdInfo();
        info.topOnPlacementId = placementId;
        info.format = format;
        info.networkName = adapter.getNetworkName();
        info.networkPlacementId = adapter.getNetworkPlacementId();
        info.ecpm = ecpm;
        info.bidding = bidding;
        info.tpBidId = token;
        info.showId = showId;
        info.localExtra = new HashMap<>(localExtra);
        return info;
    }

    /** An error for a show or event the network answers with a code and message. */
    public static AdError error(String code, String platformCode, String platformMsg) {
        return new AdError(code, code.equals(NOT_READY) ? "Ad is not ready" : "Network error", platformCode, platformMsg);
    }
}
