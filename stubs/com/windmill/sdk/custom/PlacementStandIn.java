/*
 * Not a WindMill class: the part of ToBid's dashboard and loader that the stand-in plays for WMNativeAd.
 * A placement's settings are one file, stubs/windmill/placements/<placementId>.json:
 *   {"adapter": "<WMCustomNativeAdapter class>", "proxy": "<WMCustomAdapterProxy class, optional>",
 *    "server": {<server settings>}, "biddingType": 1 for client bidding (optional, else 0)}
 * load() inits the proxy with the server settings (once per proxy class, until an init succeeds), then
 * creates the adapter and calls its loadAd with the request's options and the server settings. A
 * client bid is the only one in the auction: the app hears the price, and the adapter wins at its price
 * (notifyBiddingResult) when its load succeeds. The load's answer reaches the app's listener once, on
 * the main thread; the show, click and close of the adapter's ads follow it there.
 */
package com.windmill.sdk.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdLoadListener;
import com.windmill.sdk.natives.WMNativeAdRequest;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlacementStandIn {

    public static final File PLACEMENTS = new File("stubs/windmill/placements");

    private static final Set<String> INITIALIZED = new HashSet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final WMNativeAdRequest request;
    private final WMNativeAdLoadListener listener;
    private final Map<String, Object> server = new HashMap<>();
    private WMCustomNativeAdapter adapter;
    private BidPrice price;
    private boolean done;

    private PlacementStandIn(Context context, WMNativeAdRequest request, WMNativeAdLoadListener listener) {
        this.context = context;
        this.request = request;
        this.listener = listener;
    }

    public static PlacementStandIn load(Context context, WMNativeAdRequest request, WMNativeAdLoadListener listener) {
        PlacementStandIn load = new PlacementStandIn(context, request, listener);
        load.start();
        return load;
    }

    private void start() {
        WMCustomAdapterProxy proxy = null;
        try {
            File file = new File(PLACEMENTS, request.getPlacementId() + ".json");
            JSONObject settings = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONObject extras = settings.optJSONObject("server");
            if (extras != null) {
                for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    server.put(key, extras.get(key));
                }
            }
            WMCustomNativeAdapter made = (WMCustomNativeAdapter) Class.forName(settings.getString("adapter")).newInstance();
            made.biddingType = settings.optInt("biddingType");
            String proxyClass = settings.optString("proxy", null);
            if (proxyClass != null && !INITIALIZED.contains(proxyClass)) {
                proxy = (WMCustomAdapterProxy) Class.forName(proxyClass).newInstance();
            }
            adapter = made;
        } catch (Exception e) {
            failed(new WMAdapterError(WindMillError.ERROR_AD_PLACEMENT.getErrorCode(),
                    "placement settings are missing or wrong: " + e));
            return;
        }
        adapter.load = this;
        if (proxy == null) {
            loadAdapter();
        } else {
            proxy.load = this;
            proxy.initializeADN(context, new HashMap<>(server));
        }
    }

    void initDone(WMCustomAdapterProxy proxy, WMAdapterError error) {
        proxy.load = null;
        if (error != null) {
            failed(error);
            return;
        }
        INITIALIZED.add(proxy.getClass().getName());
        loadAdapter();
    }

    private void loadAdapter() {
        adapter.loadAd(context, new HashMap<>(request.getOptions()), new HashMap<>(server));
    }

    void bid(BidPrice bidPrice) {
        if (!done) {
            price = bidPrice;
            MAIN.post(() -> listener.onBidPrice(request.getPlacementId(), bidPrice));
        }
    }

    void loaded(List<WMNativeAdData> ads) {
        if (!done) {
            done = true;
            MAIN.post(() -> {
                if (price != null) {
                    adapter.notifyBiddingResult(true, price.getPrice(), new HashMap<>(server));
                }
                listener.onAdLoaded(request.getPlacementId(), ads);
            });
        }
    }

    void failed(WMAdapterError error) {
        if (!done) {
            done = true;
            MAIN.post(() -> listener.onError(request.getPlacementId(), error));
        }
    }

    void shown(WMNativeAdData ad) {
        MAIN.post(() -> listener.onAdShown(ad));
    }

    void clicked(WMNativeAdData ad) {
        MAIN.post(() -> listener.onAdClicked(ad));
    }

    void closed(WMNativeAdData ad) {
        MAIN.post(() -> listener.onAdClosed(ad));
    }

    public boolean isReady() {
        return adapter != null && adapter.isReady();
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroyAd();
        }
    }
}
