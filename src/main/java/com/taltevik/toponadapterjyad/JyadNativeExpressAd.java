/*
 * Wraps one rendered native express ad so the mediation framework can display it. getAdMediaView
 * empties the given container and returns the SDK's ad view, caching it for later calls. prepare
 * registers a listener that turns the SDK's click, show and close events into click, impression
 * and dislike notifications, and destroy releases the SDK ad and clears the cached view.
 */
package com.taltevik.toponadapterjyad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.jy.ad.sdk.jyapi.JyNativeExpress;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class JyadNativeExpressAd extends CustomNativeAd {

    private JyNativeExpress jyNativeExpress;
    private View mMediaView;

    public JyadNativeExpressAd(Context context, JyNativeExpress jyNativeExpress, boolean containAd) {
        this.jyNativeExpress = jyNativeExpress;
    }

    @Override
    public View getAdMediaView(Object... object) {
        try {
            // The view is fetched once; later calls return the cached view, even for a different
            // container.
            if (mMediaView == null && jyNativeExpress != null) {
                // The first argument is taken as the container; an empty array throws, which is
                // caught and gives null.
                Object contentViewObject = object[0];
                // instanceof also rejects null, so with no ViewGroup nothing is fetched and null
                // is returned.
                if (contentViewObject != null && contentViewObject instanceof ViewGroup) {
                    ((ViewGroup) contentViewObject).removeAllViews();
                    mMediaView = jyNativeExpress.getAdView();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return mMediaView;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        super.prepare(view, nativePrepareInfo);
        // Interaction events are wired up only once prepare runs.
        renderExpressAd();
    }

    public void renderExpressAd() {
        if (jyNativeExpress != null) {
            jyNativeExpress.setAdInteractionListener(new JyNativeExpress.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    JyadNativeExpressAd.this.notifyAdClicked();
                }

                @Override
                public void onAdShow() {
                    JyadNativeExpressAd.this.notifyAdImpression();
                }

                @Override
                public void onAdClose() {
                    // Closing the ad is reported to the framework as a dislike click.
                    JyadNativeExpressAd.this.notifyAdDislikeClick();
                }
            });
        }
    }

    @Override
    public void destroy() {
        mMediaView = null;
        if (jyNativeExpress != null) {
            jyNativeExpress.destroy();
            jyNativeExpress = null;
        }
    }

    @Override
    public boolean isNativeExpress() {
        // Declares an express ad, whose whole view comes from getAdMediaView.
        return true;
    }
}
