/*
 * Stand-in for TopOn's com.anythink.nativead.api.NativeAd: a loaded native ad. It renders the
 * adapter's CustomNativeAd into the app's ATNativeAdView, prepares it, and hands its events to the
 * app's event and dislike listeners.
 */
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.PlacementStandIn;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class NativeAd {

    private final PlacementStandIn load;
    private final CustomNativeAd ad;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private ATNativeAdView adView;
    private View contentView;

    NativeAd(PlacementStandIn load) {
        this.load = load;
        this.ad = (CustomNativeAd) load.ad;
        ad.setEvents(new CustomNativeAd.Events() {
            @Override
            public void onImpression() {
                if (eventListener != null) {
                    eventListener.onAdImpressed(adView, NativeAd.this.load.info());
                }
            }

            @Override
            public void onClicked() {
                if (eventListener != null) {
                    eventListener.onAdClicked(adView, NativeAd.this.load.info());
                }
            }

            @Override
            public void onDislikeClicked() {
                if (dislikeListener != null) {
                    dislikeListener.onAdCloseButtonClick(adView, NativeAd.this.load.info());
                }
            }

            @Override
            public void onVideoStart() {
                if (eventListener != null) {
                    eventListener.onAdVideoStart(adView);
                }
            }

            @Override
            public void onVideoEnd() {
                if (eventListener != null) {
                    eventListener.onAdVideoEnd(adView);
                }
            }
        });
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public boolean isNativeExpress() {
        return ad.isNativeExpress();
    }

    /** Puts the ad into the view: an express ad's media view, or the app's own selfRenderView. */
    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        adView = view;
        contentView = selfRenderView != null ? selfRenderView : view;
        View content = ad.isNativeExpress() ? ad.getAdMediaView(view) : selfRenderView;
        ViewGroup container = ad.getCustomAdContainer();
        view.removeAllViews();
        View child = container != null ? container : content;
        if (child != null) {
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            view.addView(child);
        }
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo prepareInfo) {
        adView = view;
        ad.prepare(contentView != null ? contentView : view, prepareInfo != null ? prepareInfo : new ATNativePrepareInfo());
    }

    public void destroy() {
        if (adView != null) {
            ad.clear(adView);
        }
        ad.destroy();
        load.adapter.destory();
    }

    @Override
    public String toString() {
        return ad + " " + load.info();
    }
}
