package com.fl.saas.api.mixNative;

import android.view.View;

/** A loaded mix-native ad, as the app (or an adapter) renders, shows and reports it. */
public interface NativeAd {

    NativeMaterial getAdMaterial();

    String getMaterialJson();

    boolean isNativeExpress();

    int getECPM();

    /** Puts the app's content view (null for an express ad) into the ad's container. */
    void renderAdContainer(NativeAdView container, View contentView);

    /** Binds the click, close and exposure of the rendered ad. */
    void prepare(NativePrepareInfo prepareInfo);

    void setNativeEventListener(NativeEventListener listener);

    NativeCustomizeVideo getCustomizeVideo();

    void biddingResultUpload(boolean isWin, int price, int secondPrice);

    void destroy();
}
