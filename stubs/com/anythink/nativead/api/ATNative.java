/*
 * Stand-in for TopOn's com.anythink.nativead.api.ATNative: loads its placement's custom native
 * adapter (see PlacementStandIn) and hands the CustomNativeAd it answers over as a NativeAd.
 */
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.api.PlacementStandIn;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.Map;

public class ATNative {

    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private PlacementStandIn loaded;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        PlacementStandIn.load(context, placementId, "Native", CustomNativeAdapter.class, localExtra,
                new PlacementStandIn.Callback() {
                    @Override
                    public void onLoaded(PlacementStandIn load) {
                        if (!(load.ad instanceof CustomNativeAd)) {
                            onFailed(PlacementStandIn.error(PlacementStandIn.NETWORK_ERROR, "", "the adapter answered no native ad"));
                            return;
                        }
                        loaded = load;
                        if (listener != null) {
                            listener.onNativeAdLoaded();
                        }
                    }

                    @Override
                    public void onFailed(AdError error) {
                        if (listener != null) {
                            listener.onNativeAdLoadFail(error);
                        }
                    }
                });
    }

    /** The loaded ad, once; null when none is loaded. */
    public NativeAd getNativeAd() {
        if (loaded == null) {
            return null;
        }
        NativeAd ad = new NativeAd(loaded);
        loaded = null;
        return ad;
    }
}
