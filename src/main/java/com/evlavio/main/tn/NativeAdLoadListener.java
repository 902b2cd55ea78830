/*
 * Native load listener: on success it posts the placement id to the URL from
 * DeviceUtils.getNativeRequest and then calls onNativeLoaded; on failure it wraps the error,
 * reports it through Functions.collectError passing 3, and calls onNativeError. Both hooks are
 * empty, and the id always comes from Global.nativePlacementId.
 */
package com.evlavio.main.tn;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.evlavio.main.BaseFunction;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.Global;

public class NativeAdLoadListener implements ATNativeNetworkListener {

    @Override
    public void onNativeAdLoaded() {
        initNativeRequest(Global.nativePlacementId);
        onNativeLoaded(Global.nativePlacementId);
    }

    @Override
    public void onNativeAdLoadFail(AdError adError) {
        MKError error = new MKError(adError);
        Functions.collectError(error, Global.nativePlacementId, "onNativeError", 3);
        onNativeError( error, Global.nativePlacementId);
    }

    public void onNativeLoaded(String placementId) {

    }

    public void onNativeError(MKError adError, String placementId) {

    }

    private void initNativeRequest(String placementId) {
        BaseFunction.post(DeviceUtils.getNativeRequest(), placementId);
    }
}
