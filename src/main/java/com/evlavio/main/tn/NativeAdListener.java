/*
 * Native event listener that posts each impression to the URL from DeviceUtils.getNativeShow, then
 * passes impressions and clicks to empty hook methods as MKAdInfo objects tagged with
 * Global.nativePlacementId. Video callbacks are accepted and ignored. The id comes from the shared
 * Global slot, so it reflects the most recent write to that slot, such as by the MKNative
 * constructor.
 */
package com.evlavio.main.tn;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.evlavio.main.BaseFunction;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.Global;

public class NativeAdListener implements ATNativeEventListener {

    @Override
    public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
        // The report is posted before the hook runs, so an exception thrown in an override cannot
        // skip it.
        initNativeShow(Global.nativePlacementId);
        onNativeADExposed(new MKAdInfo(atAdInfo, Global.nativePlacementId));
    }

    @Override
    public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
        onNativeADClicked(new MKAdInfo(atAdInfo, Global.nativePlacementId));
    }

    public void onNativeADExposed(MKAdInfo atAdInfo) {

    }

    public void onNativeADClicked(MKAdInfo atAdInfo) {

    }

    @Override
    public void onAdVideoStart(ATNativeAdView atNativeAdView) {

    }

    @Override
    public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {

    }

    @Override
    public void onAdVideoEnd(ATNativeAdView atNativeAdView) {

    }

    public void initNativeShow(String placementId) {
        BaseFunction.post(DeviceUtils.getNativeShow(), placementId);
    }
}
